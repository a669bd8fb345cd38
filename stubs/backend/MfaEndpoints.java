/*
 * Dynamic-password endpoints of the backend stand-in, answered only when no other handler knows
 * the path: the user's TOTP authenticator binding on the sign-in service (made on the web user
 * centre; seed.json "mfa", by user id from header auth-uuid) and its removal, plus the SMS code
 * that guards the removal ("smsCodes": sent to a phone, then checked once).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;

final class MfaEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private MfaEndpoints() {
    }

    /** The data of an answer; null when the path is not one of these endpoints. */
    static JsonElement answer(JsonObject db, String path, Map<String, String> p, Map<String, String> headers) {
        String user = headers.getOrDefault("auth-uuid", "");
        JsonArray mfa = db.getAsJsonArray("mfa");
        JsonArray codes = db.getAsJsonArray("smsCodes");
        switch (path) {
            case "/api/v2/mfa/authenticator": {
                JsonArray out = new JsonArray();
                for (JsonElement e : mfa) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("userId").getAsString().equals(user)
                            && a.get("authenticatorType").getAsString().equals(p.getOrDefault("authenticator_type", "totp"))) {
                        out.add(a.deepCopy());
                    }
                }
                return out;
            }
            case "/api/v2/mfa/totp/associate":
                for (int i = mfa.size() - 1; i >= 0; i--) {
                    if (mfa.get(i).getAsJsonObject().get("userId").getAsString().equals(user)) {
                        mfa.remove(i);
                    }
                }
                return JsonNull.INSTANCE;
            case "/yazhou/user/user/sendCode": {
                String phone = p.getOrDefault("mobile", "");
                if (!phone.matches("1[0-9]{10}")) {
                    throw new BackendServer.Refused("手机号不正确");
                }
                JsonObject c = new JsonObject();
                c.addProperty("phone", phone);
                c.addProperty("code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000)));
                c.addProperty("sentAt", System.currentTimeMillis());
                codes.add(c);
                return JsonNull.INSTANCE;
            }
            case "/yazhou/user/user/checkCode":
                // The newest code sent to the phone, once.
                for (int i = codes.size() - 1; i >= 0; i--) {
                    JsonObject c = codes.get(i).getAsJsonObject();
                    if (c.get("phone").getAsString().equals(p.get("mobile"))) {
                        if (c.get("code").getAsString().equals(p.get("code"))) {
                            codes.remove(i);
                            return JsonNull.INSTANCE;
                        }
                        break;
                    }
                }
                throw new BackendServer.Refused("验证码错误");
            default:
                return null;
        }
    }
}
