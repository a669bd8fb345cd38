/*
 * The WK account and pay service of the uni-app host's plug-ins (paths /sp/...), part of the
 * backend stand-in: sign-in by password (sent as its MD5) or SMS code, registration, password
 * reset and change, profile and avatar, third-party authorization codes, token refresh and the
 * WeChat Pay order. Data: seed.json "wkUsers", "wkTokens", "wkSmsCodes", "wkAuthCodes",
 * "wkClients", "wkOrders", "wkPay". Answers are {"code","msg","data"}; a refusal comes with an HTTP
 * error status and the service's code (110161: the token has expired or is unknown).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WkEndpoints {

    static final int USER_EXIST = 110152;
    static final int USER_AUTH_ERROR = 110153;
    static final int OLD_PWD_ERROR = 110154;
    static final int VERIFICATION_ERROR = 110155;
    static final int TOKEN_EXPIRED = 110161;
    private static final long TOKEN_TTL_MS = 2 * 3600_000L;
    private static final Random RANDOM = new Random();

    private WkEndpoints() {
    }

    private static final class WkError extends RuntimeException {
        final int status;
        final int code;

        WkError(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String path = ex.getRequestURI().getPath();
        Map<String, String> headers = new TreeMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
            form(new String(raw, StandardCharsets.UTF_8), p);
        }
        int status = 200;
        JsonObject out = new JsonObject();
        synchronized (BackendServer.class) {
            BackendServer.LOG.add(new BackendServer.Recorded(ex.getRequestMethod(), path, p, headers, body));
            try {
                JsonElement data = answer(BackendServer.db, path, p, headers, body);
                out.addProperty("code", 200);
                out.addProperty("msg", "操作成功");
                out.add("data", data);
            } catch (WkError e) {
                status = e.status;
                out.addProperty("code", e.code);
                out.addProperty("msg", e.getMessage());
                out.add("data", JsonNull.INSTANCE);
            }
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonElement answer(JsonObject db, String path, Map<String, String> p, Map<String, String> headers, String body) {
        switch (path) {
            case "/sp/entrance/app/login": {
                JsonObject u = row(db, "wkUsers", "username", p.get("username"));
                if (u == null || !u.get("password").getAsString().equals(p.get("password"))) {
                    throw new WkError(400, USER_AUTH_ERROR, "用户名或密码错误");
                }
                return issueToken(db, u);
            }
            case "/sp/entrance/sms/login_code":
                if (row(db, "wkUsers", "username", p.get("phone")) == null) {
                    throw new WkError(400, USER_AUTH_ERROR, "该手机号未注册");
                }
                return sendCode(db, p.get("phone"), "login");
            case "/sp/entrance/sms/code":
                return sendCode(db, p.get("phone"), "type" + p.get("type"));
            case "/sp/entrance/app/sms_login": {
                takeCode(db, p.get("username"), "login", p.get("code"));
                return issueToken(db, row(db, "wkUsers", "username", p.get("username")));
            }
            case "/sp/entrance/app/register": {
                if (row(db, "wkUsers", "username", p.get("username")) != null) {
                    throw new WkError(400, USER_EXIST, "该手机号已注册");
                }
                takeCode(db, p.get("username"), "type1", p.get("code"));
                JsonArray users = db.getAsJsonArray("wkUsers");
                JsonObject u = new JsonObject();
                u.addProperty("id", users.size() + 1);
                u.addProperty("username", p.get("username"));
                u.addProperty("password", p.get("password"));
                u.addProperty("nickName", "");
                u.addProperty("sex", 1);
                u.addProperty("avatar", "");
                users.add(u);
                return JsonNull.INSTANCE;
            }
            case "/sp/entrance/app/oauth/user/update_password": {
                // forgotten password: the SMS code stands in for the sign-in
                JsonObject u = row(db, "wkUsers", "username", p.get("username"));
                if (u == null) {
                    throw new WkError(400, USER_AUTH_ERROR, "该手机号未注册");
                }
                takeCode(db, p.get("username"), "type1", p.get("code"));
                u.addProperty("password", p.get("password"));
                return JsonNull.INSTANCE;
            }
            case "/sp/entrance/app/oauth/user/reset_password": {
                JsonObject u = signedIn(db, p, headers);
                if (!u.get("password").getAsString().equals(p.get("oldPassword"))) {
                    throw new WkError(400, OLD_PWD_ERROR, "原密码错误");
                }
                u.addProperty("password", p.get("password"));
                return JsonNull.INSTANCE;
            }
            case "/sp/entrance/app/oauth/user/update_info": {
                JsonObject u = signedIn(db, p, headers);
                if (!u.get("id").getAsString().equals(p.get("id"))) {
                    throw new WkError(403, USER_AUTH_ERROR, "无权修改该用户");
                }
                u.addProperty("nickName", p.get("nickName"));
                u.addProperty("sex", Integer.parseInt(p.get("sex")));
                u.addProperty("avatar", p.get("avatar"));
                return JsonNull.INSTANCE;
            }
            case "/sp/entrance/app/oauth/user/upload_avatar": {
                JsonObject u = signedIn(db, p, headers);
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
                if (!m.find()) {
                    throw new WkError(400, USER_AUTH_ERROR, "没有上传文件");
                }
                return new JsonPrimitive(BackendServer.baseUrl() + "files/avatar-" + u.get("id").getAsString()
                        + "-" + UUID.randomUUID().toString().substring(0, 8) + ".png");
            }
            case "/sp/entrance/app/code": {
                JsonObject u = signedIn(db, p, headers);
                JsonObject c = new JsonObject();
                c.addProperty("code", UUID.randomUUID().toString().replace("-", ""));
                c.addProperty("userId", u.get("id").getAsInt());
                db.getAsJsonArray("wkAuthCodes").add(c);
                JsonObject data = new JsonObject();
                data.add("code", c.get("code"));
                return data;
            }
            case "/sp/entrance/app/refresh_token": {
                JsonObject t = row(db, "wkTokens", "refreshToken", p.get("refresh_token"));
                if (t == null) {
                    throw new WkError(401, USER_AUTH_ERROR, "登录已失效，请重新登录");
                }
                db.getAsJsonArray("wkTokens").remove(t);
                return issueToken(db, row(db, "wkUsers", "id", t.get("userId").getAsString()));
            }
            case "/sp/pay/app/order":
                return order(db, signedIn(db, p, headers), p);
            default:
                throw new WkError(404, 404, "接口不存在: " + path);
        }
    }

    /** The user of the request's unexpired token (form field "token" or "Authorization: bearer"). */
    private static JsonObject signedIn(JsonObject db, Map<String, String> p, Map<String, String> headers) {
        String token = p.get("token");
        if (token == null) {
            token = headers.getOrDefault("authorization", "").replaceFirst("(?i)^bearer\\s+", "");
        }
        JsonObject t = row(db, "wkTokens", "token", token);
        if (t == null || t.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
            throw new WkError(401, TOKEN_EXPIRED, "登录已过期");
        }
        return row(db, "wkUsers", "id", t.get("userId").getAsString());
    }

    private static JsonObject issueToken(JsonObject db, JsonObject u) {
        JsonObject t = new JsonObject();
        t.addProperty("token", UUID.randomUUID().toString());
        t.addProperty("refreshToken", UUID.randomUUID().toString());
        t.addProperty("userId", u.get("id").getAsInt());
        t.addProperty("expiresAt", System.currentTimeMillis() + TOKEN_TTL_MS);
        db.getAsJsonArray("wkTokens").add(t);
        JsonObject info = new JsonObject();
        info.add("access_token", t.get("token"));
        info.add("refresh_token", t.get("refreshToken"));
        info.add("user_id", u.get("id"));
        info.add("user_name", u.get("username"));
        info.addProperty("jti", UUID.randomUUID().toString());
        return info;
    }

    /** A new 6-digit code for an 11-digit phone, for one purpose (login, type1 ...). */
    private static JsonElement sendCode(JsonObject db, String phone, String purpose) {
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            throw new WkError(400, VERIFICATION_ERROR, "手机号不正确");
        }
        JsonObject c = new JsonObject();
        c.addProperty("phone", phone);
        c.addProperty("purpose", purpose);
        c.addProperty("code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000)));
        c.addProperty("sentAt", System.currentTimeMillis());
        db.getAsJsonArray("wkSmsCodes").add(c);
        return JsonNull.INSTANCE;
    }

    /** Uses up the newest code sent to the phone for the purpose; refuses a wrong or old one. */
    private static void takeCode(JsonObject db, String phone, String purpose, String code) {
        JsonArray codes = db.getAsJsonArray("wkSmsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject c = codes.get(i).getAsJsonObject();
            if (c.get("phone").getAsString().equals(phone) && c.get("purpose").getAsString().equals(purpose)) {
                if (c.get("code").getAsString().equals(code)
                        && System.currentTimeMillis() - c.get("sentAt").getAsLong() <= UserEndpoints.CODE_TTL_MS) {
                    codes.remove(i);
                    return;
                }
                break;
            }
        }
        throw new WkError(400, VERIFICATION_ERROR, "验证码错误或已过期");
    }

    /**
     * Records an unpaid WeChat Pay order of a known client and answers the app's pay request,
     * signed with the merchant key (MD5 of the sorted fields and "&key=").
     */
    private static JsonObject order(JsonObject db, JsonObject user, Map<String, String> p) {
        if (row(db, "wkClients", "clientId", p.get("client_id")) == null) {
            throw new WkError(400, USER_AUTH_ERROR, "客户端不存在");
        }
        JsonObject pay = db.getAsJsonObject("wkPay");
        JsonArray orders = db.getAsJsonArray("wkOrders");
        JsonObject o = new JsonObject();
        p.forEach(o::addProperty);
        o.add("userId", user.get("id"));
        o.addProperty("prepayId", "wx" + System.currentTimeMillis() + orders.size());
        o.addProperty("status", "UNPAID");
        orders.add(o);
        Map<String, String> req = new TreeMap<>();
        req.put("appid", pay.get("appId").getAsString());
        req.put("partnerid", pay.get("partnerId").getAsString());
        req.put("prepayid", o.get("prepayId").getAsString());
        req.put("package", "Sign=WXPay");
        req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        req.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
        StringBuilder s = new StringBuilder();
        req.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
        JsonObject info = new JsonObject();
        req.forEach(info::addProperty);
        info.addProperty("sign", md5(s + "key=" + pay.get("apiKey").getAsString()).toUpperCase(Locale.ROOT));
        return info;
    }

    private static JsonObject row(JsonObject db, String table, String field, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject r = e.getAsJsonObject();
            if (r.has(field) && r.get(field).getAsString().equals(value)) {
                return r;
            }
        }
        return null;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
