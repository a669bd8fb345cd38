/*
 * Stand-in for the Authing Java SDK (cn.authing.core): sign-in calls made over HTTP to the app's
 * backend (stand-in). The base URL is the system property "app.base.url", else the host set with
 * setHost. Every request is a POST of a JSON body with header "x-authing-app-id":
 *
 *   /authing/login/username         {"username","password"}           -> {"id","nickname","token"}
 *   /authing/login/phone-code       {"phone","code"}                  -> {"id","nickname","token"}
 *   /authing/sms/send               {"phone"}                         -> {"code","message"}
 *   /authing/password/reset-by-phone {"phone","code","newPassword"}   -> {"code","message"}
 *   /authing/password/strength      {"password"}                      -> {"valid","message"}
 *   /authing/users/profile          {"username","password"}           -> {"id","nickname","token"}
 *                                   (signed-in user, header "Authorization": token)
 *
 * A refused sign-in answers with a non-2xx status and {"code","message"}.
 */
package cn.authing.core.auth;

import cn.authing.core.http.HttpCall;
import cn.authing.core.types.CheckPasswordStrengthResult;
import cn.authing.core.types.CommonMessage;
import cn.authing.core.types.LoginByPhoneCodeInput;
import cn.authing.core.types.LoginByUsernameInput;
import cn.authing.core.types.UpdateUserInput;
import cn.authing.core.types.User;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AuthenticationClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String appId;
    private String host = "";
    private String token;

    public AuthenticationClient(String appId) {
        this.appId = appId;
    }

    public void setHost(String host) {
        this.host = host == null ? "" : host;
    }

    /** The real service encrypts passwords with this key; the backend stand-in takes them as sent. */
    public void setPublicKey(String publicKey) {
    }

    /** The signed-in user's token, sent with calls on that user's behalf. */
    public void setToken(String token) {
        this.token = token;
    }

    public HttpCall<User> updateProfile(UpdateUserInput input) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("username", input.getUsername());
            json.putOpt("password", input.getPassword());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return post("/authing/users/profile", json.toString(), AuthenticationClient::user);
    }

    public HttpCall<User> loginByUsername(LoginByUsernameInput input) {
        return post("/authing/login/username", body("username", input.getUsername(), "password", input.getPassword()),
                AuthenticationClient::user);
    }

    public HttpCall<User> loginByPhoneCode(LoginByPhoneCodeInput input) {
        return post("/authing/login/phone-code", body("phone", input.getPhone(), "code", input.getCode()),
                AuthenticationClient::user);
    }

    public HttpCall<CommonMessage> sendSmsCode(String phone) {
        return post("/authing/sms/send", body("phone", phone), AuthenticationClient::message);
    }

    public HttpCall<CommonMessage> resetPasswordByPhoneCode(String phone, String code, String newPassword) {
        return post("/authing/password/reset-by-phone", body("phone", phone, "code", code, "newPassword", newPassword),
                AuthenticationClient::message);
    }

    public HttpCall<CheckPasswordStrengthResult> checkPasswordStrength(String password) {
        return post("/authing/password/strength", body("password", password),
                json -> new CheckPasswordStrengthResult(json.optBoolean("valid"), json.optString("message")));
    }

    private static User user(JSONObject json) throws JSONException {
        return new User(json.getString("id"), json.optString("nickname"), json.getString("token"));
    }

    private static CommonMessage message(JSONObject json) {
        return new CommonMessage(json.optInt("code"), json.optString("message"));
    }

    private static String body(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    private <T> HttpCall<T> post(String path, String json, HttpCall.Parser<T> parser) {
        String base = System.getProperty("app.base.url", host);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        HttpUrl url = HttpUrl.parse(base + path);
        if (url == null) {
            return new HttpCall<>(CLIENT, null, parser);
        }
        Request.Builder request = new Request.Builder()
                .url(url)
                .header("x-authing-app-id", String.valueOf(appId))
                .post(RequestBody.create(json, JSON));
        if (token != null) {
            request.header("Authorization", token);
        }
        return new HttpCall<>(CLIENT, request.build(), parser);
    }
}
