/*
 * The backend stand-in's user endpoints: sign-in (the Authing paths under /authing/, plain JSON
 * with a non-2xx status on refusal), the account, profile, QR-code login, real-name verification
 * and enterprise/staff certification. Answers are computed from the "users", "smsCodes",
 * "sessions", "qrLogins" ... tables of seed.json; refusals are BackendServer.Refused (code 500).
 * The TOTP binding (/api/v2/mfa/...) is MfaEndpoints'.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UserEndpoints {

    /** An SMS code is valid this long; a scanned QR code (its timeMillis) too. */
    static final long CODE_TTL_MS = 5 * 60_000L;
    static final long QR_TTL_MS = 2 * 60_000L;
    /** Wrong passwords in a row that lock the account. */
    static final int MAX_FAILED_LOGINS = 5;
    private static final Random RANDOM = new Random();
    /** A 1x1 PNG, the face photo of a check. */
    private static final String FACE_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    private UserEndpoints() {
    }

    /** A sign-in refusal: HTTP status and message, answered as {"code","message"}. */
    private static final class AuthError extends RuntimeException {
        final int status;

        AuthError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    // ---- sign-in service (Authing) ----

    static void authing(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        Map<String, String> headers = new TreeMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        int status = 200;
        JsonObject out;
        synchronized (BackendServer.class) {
            BackendServer.LOG.add(new BackendServer.Recorded(ex.getRequestMethod(), path, new LinkedHashMap<>(), headers, body));
            try {
                out = authAnswer(path, JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject(), headers);
            } catch (AuthError e) {
                status = e.status;
                out = message(e.status, e.getMessage());
            }
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject authAnswer(String path, JsonObject in, Map<String, String> headers) {
        switch (path) {
            case "/authing/sms/send":
                sendCode(str(in, "phone"));
                return message(200, "发送成功");
            case "/authing/login/phone-code": {
                JsonObject u = userBy("phone", str(in, "phone"));
                if (u == null) {
                    throw new AuthError(404, "账号不存在");
                }
                checkUsable(u);
                if (!takeCode(str(in, "phone"), str(in, "code"))) {
                    throw new AuthError(400, "验证码错误或已过期");
                }
                return signedIn(u);
            }
            case "/authing/login/username": {
                JsonObject u = userBy("username", str(in, "username"));
                if (u == null) {
                    u = userBy("phone", str(in, "username"));
                }
                if (u == null) {
                    throw new AuthError(404, "账号不存在");
                }
                checkUsable(u);
                if (!str(u, "password").equals(str(in, "password")) || str(u, "password").isEmpty()) {
                    int failed = u.get("failedLogins").getAsInt() + 1;
                    u.addProperty("failedLogins", failed);
                    if (failed >= MAX_FAILED_LOGINS) {
                        u.addProperty("locked", true);
                        throw new AuthError(403, "密码错误次数过多，该账号已被锁定");
                    }
                    throw new AuthError(400, "账号或密码错误，还可尝试" + (MAX_FAILED_LOGINS - failed) + "次");
                }
                u.addProperty("failedLogins", 0);
                return signedIn(u);
            }
            case "/authing/password/reset-by-phone": {
                JsonObject u = userBy("phone", str(in, "phone"));
                if (u == null || !takeCode(str(in, "phone"), str(in, "code"))) {
                    throw new AuthError(400, "验证码错误或已过期");
                }
                u.addProperty("password", str(in, "newPassword"));
                return message(200, "密码已重置");
            }
            case "/authing/password/strength": {
                String pwd = str(in, "password");
                boolean valid = pwd.length() >= 8 && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*[0-9].*");
                JsonObject o = new JsonObject();
                o.addProperty("valid", valid);
                o.addProperty("message", valid ? "" : "密码至少8位，且包含字母和数字");
                return o;
            }
            case "/authing/users/profile": {
                JsonObject u = sessionUser(headers.get("authorization"));
                if (u == null) {
                    throw new AuthError(401, "登录已失效");
                }
                String name = str(in, "username");
                JsonObject other = name.isEmpty() ? null : userBy("username", name);
                if (other != null && other != u) {
                    throw new AuthError(400, "用户名已存在");
                }
                if (!name.isEmpty()) {
                    u.addProperty("username", name);
                }
                if (!str(in, "password").isEmpty()) {
                    u.addProperty("password", str(in, "password"));
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", str(u, "id"));
                o.addProperty("nickname", str(u, "nickname"));
                o.addProperty("token", headers.get("authorization"));
                return o;
            }
            default:
                throw new AuthError(404, "接口不存在: " + path);
        }
    }

    private static void checkUsable(JsonObject u) {
        if (u.get("locked").getAsBoolean()) {
            throw new AuthError(403, "该账号已被锁定");
        }
        if (u.get("frozen").getAsBoolean()) {
            throw new AuthError(403, "账号已被冻结");
        }
    }

    /** A new session for the user: {"id","nickname","token"}. */
    private static JsonObject signedIn(JsonObject u) {
        JsonObject s = new JsonObject();
        s.addProperty("token", "tk-" + UUID.randomUUID());
        s.addProperty("userId", str(u, "id"));
        table("sessions").add(s);
        JsonObject o = new JsonObject();
        o.addProperty("id", str(u, "id"));
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("token", str(s, "token"));
        return o;
    }

    private static JsonObject message(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", msg);
        return o;
    }

    // ---- app backend ----

    /** The data of an answer; null for a path that is not a user endpoint. */
    static JsonElement answer(String path, Map<String, String> p, Map<String, String> headers, String body) {
        switch (path) {
            case "/yazhou/user/user/sendCode":
                sendCode(p.getOrDefault("mobile", ""));
                return new JsonPrimitive("验证码已发送");
            case "/yazhou/user/user/selByUser": {
                JsonObject u = sessionUser(p.get("authToken"));
                if (u == null) {
                    throw new BackendServer.Refused("登录已失效，请重新登录");
                }
                return userInfo(u, p.get("authToken"));
            }
            case "/yazhou/user/user/userUnlock":
                return unlock(p);
            case "/yazhou/user/user/logout": {
                String token = headers.getOrDefault("auth-token", "");
                JsonArray sessions = table("sessions");
                for (int i = sessions.size() - 1; i >= 0; i--) {
                    if (token.equals(str(sessions.get(i).getAsJsonObject(), "token"))) {
                        sessions.remove(i);
                    }
                }
                return JsonNull.INSTANCE;
            }
            case "/yazhou/user/user/checkMobile":
                if (userBy("phone", p.getOrDefault("mobile", "")) != null) {
                    throw new BackendServer.Refused("该手机号已注册");
                }
                return new JsonPrimitive("该手机号未注册");
            case "/yazhou/user/user/updateMobile": {
                JsonObject u = current(headers);
                String mobile = p.getOrDefault("mobile", "");
                if (userBy("phone", mobile) != null) {
                    throw new BackendServer.Refused("该手机号已注册");
                }
                if (!takeCode(mobile, p.get("code"))) {
                    throw new BackendServer.Refused("验证码错误或已过期");
                }
                u.addProperty("phone", mobile);
                return new JsonPrimitive("手机号已修改，请重新登录");
            }
            case "/yazhou/user/user/checkPermissionQuery": {
                JsonObject u = userBy("phone", p.getOrDefault("phone", ""));
                if (u == null) {
                    throw new BackendServer.Refused("账号不存在");
                }
                JsonObject o = new JsonObject();
                o.addProperty("workbench", u.get("isCertification").getAsInt() == 1);
                return o;
            }
            case "/yazhou/user/user/info/completion":
                return completion(current(headers), p);
            case "/yazhou/user/user/updUser": {
                JsonObject u = current(headers);
                if (!body.contains("filename=")) {
                    throw new BackendServer.Refused("请上传人脸照片");
                }
                u.addProperty("name", p.getOrDefault("name", ""));
                u.addProperty("idCardNum", p.getOrDefault("idCardNum", ""));
                u.addProperty("isVerified", "1".equals(p.get("verified")) ? 1 : 0);
                return JsonNull.INSTANCE;
            }
            case "/yazhou/user/certification/photo/info":
                return certPhoto(current(headers));
            case "/yazhou/user/certification/photo/compare":
                return compareFace(current(headers), body);
            case "/yazhou/user/certification/photo/update": {
                JsonObject cert = certPhoto(current(headers));
                cert.addProperty("newCertifiedImg", BackendServer.baseUrl() + "files/" + upload(body));
                cert.addProperty("verifyStatus", "1");
                cert.addProperty("lastCertificationDate", java.time.LocalDate.now().toString());
                return JsonNull.INSTANCE;
            }
            case "/txcloud/face/uploadIdentityInfo": {
                if (!p.getOrDefault("idCard", "").matches("[0-9]{17}[0-9Xx]") || p.getOrDefault("name", "").isEmpty()) {
                    throw new BackendServer.Refused("姓名或身份证号不正确");
                }
                return faceOrder(p, "idCard");
            }
            case "/txcloud/face/uploadIdentityInfoLiveService":
                return faceOrder(p, "live");
            case "/txcloud/face/getOcrCertId":
                return faceOrder(p, "nfc");
            case "/txcloud/face/getOCRInfo":
                return faceOrder(p, "ocr");
            case "/txcloud/face/queryfacerecord": {
                JsonObject order = order(p);
                if (!registered(str(order, "name"), str(order, "idCard"))) {
                    throw new BackendServer.Refused("姓名与身份证号不一致");
                }
                return photo();
            }
            case "/txcloud/face/getLiveResult":
                order(p);
                return photo();
            case "/txcloud/face/getIdcardNfcResult": {
                JsonObject order = order(p);
                JsonArray reads = rowsOf("nfcReads", "reqId", p.getOrDefault("reqId", ""));
                if (reads.size() == 0 || !str(reads.get(0).getAsJsonObject(), "orderNo").equals(str(order, "orderNo"))) {
                    throw new BackendServer.Refused("未读取到身份证信息");
                }
                JsonObject card = reads.get(0).getAsJsonObject();
                JsonObject u = userBy("id", str(order, "userId"));
                u.addProperty("name", str(card, "name"));
                u.addProperty("idCardNum", str(card, "idCard"));
                u.addProperty("isVerified", 1);
                return card;
            }
            case "/txcloud/face/ocrIdCard":
                return ocr(body);
            case "/yazhou/user/enterprise/orgs": {
                String keyword = p.getOrDefault("keyword", "").trim();
                JsonArray out = new JsonArray();
                for (JsonElement e : table("orgs")) {
                    if (str(e.getAsJsonObject(), "orgName").contains(keyword)) {
                        out.add(e.deepCopy());
                    }
                }
                return out;
            }
            case "/yazhou/user/certification/v2/dept/tree": {
                JsonObject org = org(p.getOrDefault("orgId", ""));
                JsonObject o = new JsonObject();
                o.addProperty("orgId", str(org, "id"));
                o.addProperty("orgName", str(org, "orgName"));
                o.add("children", depts(str(org, "id"), ""));
                return o;
            }
            case "/yazhou/user/certification/v2/dept/sub/tree": {
                JsonArray dept = rowsOf("depts", "id", p.getOrDefault("deptId", ""));
                if (dept.size() == 0) {
                    throw new BackendServer.Refused("部门不存在");
                }
                return depts(str(dept.get(0).getAsJsonObject(), "orgId"), p.get("deptId"));
            }
            case "/yazhou/user/certification/v2/selAuthDepts": {
                JsonObject o = new JsonObject();
                o.add("staffCertificationInfos", rowsOf("staffAuths", "userId", p.getOrDefault("userId", "")));
                return o;
            }
            case "/yazhou/user/certification/v2/staffAddOrUpdAuthention":
                return staffAuth(current(headers), p);
            case "/yazhou/user/certification/v2/staffCancelAuthention":
                return removeRows("staffAuths", current(headers), "id", p.getOrDefault("id", ""));
            case "/yazhou/user/certification/v2/authention/removeMembers":
                return removeRows("staffAuths", current(headers), "deptId", p.getOrDefault("nodeId", ""));
            case "/yazhou/user/certification/v2/authention/setMainDepartment": {
                for (JsonElement e : table("staffAuths")) {
                    JsonObject r = e.getAsJsonObject();
                    if (str(r, "userId").equals(p.get("thirdUuid"))) {
                        r.addProperty("mainDepartment", str(r, "deptId").equals(p.get("deptId")));
                    }
                }
                return JsonNull.INSTANCE;
            }
            case "/yazhou/user/certification/v2/selAuthentionList":
                return rowsOf("companyAuths", "userUuid", str(current(headers), "id"));
            case "/yazhou/user/certification/v2/internal/companyAddOrUpdAuthention":
                return companyAuth(current(headers), p);
            case "/yazhou/user/certification/v2/companyCancelAuthention":
                return removeRows("companyAuths", current(headers), "id", p.getOrDefault("id", ""));
            case "/api/getAppBackgroundColor": {
                JsonObject o = new JsonObject();
                o.add("appBackgroundName", BackendServer.db.getAsJsonObject("index").get("appBackgroundName"));
                return o;
            }
            case "/api/file/upload":
                return new JsonPrimitive(BackendServer.baseUrl() + "files/" + upload(body));
            case "/api/login/loginByQrCodeToken":
                return qrLogin(body);
            case "/api/v2/ecConn/oneAuth/login":
                throw new BackendServer.Refused("本机号码认证失败");
            default:
                return null;
        }
    }

    private static JsonElement unlock(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        JsonObject u = userBy("phone", mobile);
        if (u == null) {
            throw new BackendServer.Refused("账号不存在");
        }
        String idCard = str(u, "idCardNum");
        String last4 = p.getOrDefault("idCardNum", "");
        if (idCard.length() < 4 || !idCard.substring(idCard.length() - 4).equalsIgnoreCase(last4)) {
            throw new BackendServer.Refused("身份证后4位不正确");
        }
        if (!takeCode(mobile, p.get("verificationCode"))) {
            throw new BackendServer.Refused("验证码错误或已过期");
        }
        u.addProperty("locked", false);
        u.addProperty("failedLogins", 0);
        return new JsonPrimitive("账号已解锁");
    }

    /** Only the fields sent are changed; identityType only 1 to 5. */
    private static JsonElement completion(JsonObject u, Map<String, String> p) {
        if (p.containsKey("gender") && !p.get("gender").matches("[MF]")) {
            throw new BackendServer.Refused("性别不正确");
        }
        if (p.containsKey("email") && !p.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new BackendServer.Refused("邮箱格式不正确");
        }
        int type = Integer.parseInt(p.getOrDefault("identityType", "1"));
        if (type < 1 || type > 5) {
            throw new BackendServer.Refused("身份类型不正确");
        }
        // a refused change stores nothing
        for (String k : new String[]{"nickname", "name", "gender", "email", "profession", "photo", "birthdate", "idCardNum"}) {
            if (p.containsKey(k)) {
                u.addProperty(k, p.get(k));
            }
        }
        if (p.containsKey("identityType")) {
            u.addProperty("identityType", type);
        }
        return JsonNull.INSTANCE;
    }

    /** A new verification order of the kind for the user (the SDK's order data). */
    private static JsonObject faceOrder(Map<String, String> p, String kind) {
        JsonObject u = userBy("id", p.getOrDefault("userId", ""));
        if (u == null) {
            throw new BackendServer.Refused("用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", kind + "-" + UUID.randomUUID());
        o.addProperty("userId", str(u, "id"));
        o.addProperty("kind", kind);
        o.addProperty("name", p.getOrDefault("name", ""));
        o.addProperty("idCard", p.getOrDefault("idCard", ""));
        o.addProperty("nonce", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("apiTicket", "ticket-" + UUID.randomUUID());
        o.addProperty("faceId", "face-" + UUID.randomUUID());
        o.addProperty("ocrCertId", "cert-" + UUID.randomUUID());
        o.addProperty("sign", sha256(str(o, "orderNo") + str(o, "nonce") + str(o, "userId")));
        table("faceOrders").add(o);
        return o.deepCopy();
    }

    /** The user's order named by orderNo (and apiTicket when sent). */
    private static JsonObject order(Map<String, String> p) {
        for (JsonElement e : table("faceOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "orderNo").equals(p.get("orderNo")) && str(o, "userId").equals(p.get("userId"))
                    && (!p.containsKey("apiTicket") || str(o, "apiTicket").equals(p.get("apiTicket")))) {
                return o;
            }
        }
        throw new BackendServer.Refused("核身订单不存在");
    }

    private static boolean registered(String name, String idCard) {
        for (JsonElement e : table("identities")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "name").equals(name) && str(r, "idCard").equalsIgnoreCase(idCard)) {
                return true;
            }
        }
        return false;
    }

    /** The face photo the check took, as Base64. */
    private static JsonObject photo() {
        JsonObject o = new JsonObject();
        o.addProperty("photo", FACE_PNG);
        return o;
    }

    /** The card on an uploaded ID card picture ("idCardImages": SHA-256 of the picture as text). */
    private static JsonObject ocr(String body) {
        String digest = pictureDigest(body);
        for (JsonElement e : table("idCardImages")) {
            if (str(e.getAsJsonObject(), "digest").equals(digest)) {
                JsonObject card = e.getAsJsonObject().deepCopy();
                card.remove("digest");
                return card;
            }
        }
        throw new BackendServer.Refused("未识别到身份证，请重新拍摄");
    }

    private static String sha256(String text) {
        try {
            return Hex.toHexString(java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SHA-256 of the first uploaded file of a multipart body, read as UTF-8 text. */
    private static String pictureDigest(String body) {
        int start = body.indexOf("\r\n\r\n", body.indexOf("filename="));
        int end = body.indexOf("\r\n--", start + 4);
        if (body.indexOf("filename=") < 0 || start < 0 || end <= start) {
            throw new BackendServer.Refused("请上传照片");
        }
        return sha256(body.substring(start + 4, end));
    }

    private static JsonObject org(String id) {
        JsonArray org = rowsOf("orgs", "id", id);
        if (org.size() == 0) {
            throw new BackendServer.Refused("企业不存在");
        }
        return org.get(0).getAsJsonObject();
    }

    /** The departments under parentId ("" the top level) as a tree: {id, name, virtual, children}. */
    private static JsonArray depts(String orgId, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table("depts")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "orgId").equals(orgId) && str(d, "parentId").equals(parentId)) {
                JsonObject node = new JsonObject();
                node.addProperty("id", str(d, "id"));
                node.addProperty("name", str(d, "name"));
                node.addProperty("virtual", false);
                node.add("children", depts(orgId, str(d, "id")));
                out.add(node);
            }
        }
        return out;
    }

    /** A staff certification of the user in a department of the organisation, to be reviewed. */
    private static JsonElement staffAuth(JsonObject u, Map<String, String> p) {
        JsonObject org = org(p.getOrDefault("orgId", ""));
        JsonArray dept = rowsOf("depts", "id", p.getOrDefault("deptId", ""));
        if (dept.size() == 0 || !str(dept.get(0).getAsJsonObject(), "orgId").equals(str(org, "id"))) {
            throw new BackendServer.Refused("请选择该企业的部门");
        }
        if (p.getOrDefault("post", "").trim().isEmpty()) {
            throw new BackendServer.Refused("请输入所在岗位");
        }
        JsonObject row = null;
        for (JsonElement e : table("staffAuths")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "userId").equals(str(u, "id")) && (str(r, "id").equals(p.get("id")) || str(r, "deptId").equals(p.get("deptId")))) {
                row = r;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", String.valueOf(WorkbenchEndpoints.maxId("staffAuths") + 1));
            row.addProperty("userId", str(u, "id"));
            row.addProperty("thirdUserUuid", str(u, "id"));
            row.addProperty("mainDepartment", rowsOf("staffAuths", "userId", str(u, "id")).size() == 0);
            table("staffAuths").add(row);
        }
        row.addProperty("orgId", str(org, "id"));
        row.addProperty("orgName", str(org, "orgName"));
        row.addProperty("deptId", p.get("deptId"));
        row.addProperty("deptName", str(dept.get(0).getAsJsonObject(), "name"));
        row.addProperty("realName", p.getOrDefault("realName", str(u, "name")));
        row.addProperty("post", p.get("post").trim());
        row.addProperty("status", 0);
        row.addProperty("reason", "");
        return new JsonPrimitive(str(row, "id"));
    }

    /** An enterprise certification application of the user, to be reviewed; answers its id. */
    private static JsonElement companyAuth(JsonObject u, Map<String, String> p) {
        if (p.getOrDefault("enterpriseName", "").trim().isEmpty() || !p.getOrDefault("creditCode", "").matches("[0-9A-Z]{18}")) {
            throw new BackendServer.Refused("企业名称或统一社会信用代码不正确");
        }
        JsonObject row = null;
        for (JsonElement e : table("companyAuths")) {
            if (str(e.getAsJsonObject(), "id").equals(p.get("id"))) {
                row = e.getAsJsonObject();
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", String.valueOf(table("companyAuths").size() + 1));
            row.addProperty("userUuid", str(u, "id"));
            table("companyAuths").add(row);
        } else if (!str(row, "userUuid").equals(str(u, "id"))) {
            throw new BackendServer.Refused("无权修改该申请");
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("id")) {
                row.addProperty(e.getKey(), e.getValue());
            }
        }
        row.addProperty("status", 0);
        row.addProperty("reason", "");
        return new JsonPrimitive(Integer.parseInt(str(row, "id")));
    }

    /** Removes the user's rows whose field has the value; refused when there is none. */
    private static JsonElement removeRows(String table, JsonObject u, String field, String value) {
        JsonArray rows = table(table);
        int removed = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i).getAsJsonObject();
            String owner = r.has("userId") ? str(r, "userId") : str(r, "userUuid");
            if (owner.equals(str(u, "id")) && str(r, field).equals(value)) {
                rows.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            throw new BackendServer.Refused("认证记录不存在");
        }
        return JsonNull.INSTANCE;
    }

    /** The user's real-name photo record; only a verified user has one. */
    private static JsonObject certPhoto(JsonObject u) {
        if (u.get("isVerified").getAsInt() != 1 || !u.has("certPhoto")) {
            throw new BackendServer.Refused("暂无实名认证信息");
        }
        return u.getAsJsonObject("certPhoto");
    }

    /**
     * Compares an uploaded photo with the certified one: the same person when the picture is one
     * of the user's face samples ("faceSamples": SHA-256 of the picture as the server reads it,
     * UTF-8 text).
     */
    private static JsonObject compareFace(JsonObject u, String body) {
        certPhoto(u);
        String digest = pictureDigest(body);
        boolean same = false;
        for (JsonElement e : u.getAsJsonArray("faceSamples")) {
            same |= e.getAsString().equals(digest);
        }
        JsonObject o = new JsonObject();
        o.addProperty("matched", same ? 1 : 0);
        o.addProperty("score", same ? 0.9287 : 0.3125);
        return o;
    }

    /**
     * A confirmation from the app for a QR code shown by another terminal: the JSON
     * {"randomId","timeMillis","type","token"} SM4-encrypted, Base64, then SM2-encrypted.
     * type 0 scanned, 1 confirmed (with the user's token), 2 cancelled.
     */
    private static JsonElement qrLogin(String body) {
        JsonObject keys = BackendServer.db.getAsJsonObject("qrCrypto");
        JsonObject auth;
        try {
            String cipher = JsonParser.parseString(body).getAsJsonObject().get("token").getAsString();
            String sm4Base64 = new String(sm2Decrypt(str(keys, "sm2PrivateKey"), Hex.decode(cipher)), StandardCharsets.UTF_8);
            byte[] plain = sm4Decrypt(str(keys, "sm4Key").getBytes(StandardCharsets.UTF_8),
                    str(keys, "sm4Iv").getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(sm4Base64));
            auth = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new BackendServer.Refused("授权信息无法解密");
        }
        JsonObject qr = null;
        for (JsonElement e : table("qrLogins")) {
            if (str(e.getAsJsonObject(), "randomId").equals(str(auth, "randomId"))) {
                qr = e.getAsJsonObject();
            }
        }
        if (qr == null) {
            throw new BackendServer.Refused("二维码不存在");
        }
        long shown;
        try {
            shown = Long.parseLong(str(auth, "timeMillis"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Refused("二维码已过期");
        }
        if (System.currentTimeMillis() - shown > QR_TTL_MS || "confirmed".equals(str(qr, "status"))) {
            throw new BackendServer.Refused("二维码已过期，请刷新后重新扫码");
        }
        switch (str(auth, "type")) {
            case "0":
                qr.addProperty("status", "scanned");
                break;
            case "1": {
                JsonObject u = sessionUser(str(auth, "token"));
                if (u == null) {
                    throw new BackendServer.Refused("登录已失效，请重新登录");
                }
                qr.addProperty("status", "confirmed");
                qr.addProperty("userId", str(u, "id"));
                break;
            }
            default:
                qr.addProperty("status", "cancelled");
        }
        return new JsonPrimitive(str(qr, "status"));
    }

    private static byte[] sm2Decrypt(String privateKeyHex, byte[] data) throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, new ECPrivateKeyParameters(new BigInteger(privateKeyHex, 16), domain));
        return engine.processBlock(data, 0, data.length);
    }

    private static byte[] sm4Decrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()));
        cipher.init(false, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int n = cipher.processBytes(data, 0, data.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    /** Stores the file name of a multipart upload in "files"; answers the stored name. */
    private static String upload(String body) {
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
        if (!m.find() || m.group(1).isEmpty()) {
            throw new BackendServer.Refused("请选择文件");
        }
        String name = table("files").size() + 1 + "_" + m.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
        table("files").add(name);
        return name;
    }

    // ---- shared ----

    /** An 11-digit mainland number gets a new 6-digit code (kept in "smsCodes"). */
    static void sendCode(String phone) {
        if (!phone.matches("1[0-9]{10}")) {
            throw new BackendServer.Refused("手机号不正确");
        }
        JsonObject c = new JsonObject();
        c.addProperty("phone", phone);
        c.addProperty("code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000)));
        c.addProperty("sentAt", System.currentTimeMillis());
        table("smsCodes").add(c);
    }

    /** True for the newest unexpired code sent to the phone; a code works once. */
    static boolean takeCode(String phone, String code) {
        JsonArray codes = table("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject c = codes.get(i).getAsJsonObject();
            if (str(c, "phone").equals(phone)) {
                boolean ok = str(c, "code").equals(code)
                        && System.currentTimeMillis() - c.get("sentAt").getAsLong() <= CODE_TTL_MS;
                if (ok) {
                    codes.remove(i);
                }
                return ok;
            }
        }
        return false;
    }

    /** The user signed in with the request's auth-token header, else refused. */
    static JsonObject current(Map<String, String> headers) {
        JsonObject u = sessionUser(headers.get("auth-token"));
        if (u == null) {
            throw new BackendServer.Refused("请先登录");
        }
        return u;
    }

    static JsonObject sessionUser(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonElement e : table("sessions")) {
            if (token.equals(str(e.getAsJsonObject(), "token"))) {
                return userBy("id", str(e.getAsJsonObject(), "userId"));
            }
        }
        return null;
    }

    static JsonObject userBy(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : table("users")) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The login answer's user: the account ("user") and its park profile ("bayUser"). */
    private static JsonObject userInfo(JsonObject u, String token) {
        JsonObject user = new JsonObject();
        for (String k : new String[]{"id", "username", "nickname", "name", "email", "gender", "phone", "birthdate", "photo"}) {
            user.addProperty(k, str(u, k));
        }
        user.addProperty("token", token);
        // The password itself never leaves the server; only whether one is set.
        user.addProperty("password", str(u, "password").isEmpty() ? "" : "******");
        JsonObject bay = new JsonObject();
        for (String k : new String[]{"isVerified", "isCertification", "identityType", "score", "grade"}) {
            bay.add(k, u.get(k));
        }
        bay.addProperty("idCardNum", str(u, "idCardNum"));
        bay.addProperty("profession", str(u, "profession"));
        JsonObject o = new JsonObject();
        o.add("user", user);
        o.add("bayUser", bay);
        return o;
    }

    static JsonArray rowsOf(String table, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    static JsonArray table(String name) {
        return BackendServer.db.getAsJsonArray(name);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
