/*
 * Stand-in for the NFC ID-card service that the Tencent NFC SDK talks to (setting app.nfc.url,
 * which the start command and tests point at /nfc/ of this server). Its answers are the service's
 * own {code, msg, enMsg} form, not the backend envelope. A request carries its JSON payload
 * AES-encrypted (Base64) under a one-time key that is RSA-encrypted to the service's key
 * (seed.json "nfcService"); the answer's payload is AES-encrypted under that same key, as hex.
 * - login (api/idap/nfcLogin): the verification order (faceOrders, made by getOcrCertId) named by
 *   Tag_orderNo must belong to user_id with that nonce and sign, and the payload must name the same
 *   order and ocrCertId; then the reader service's parameters are answered.
 * - result (api/server/nfcresultupload): the card read of reqId (nfcReads, made by the eID card-reading
 *   service, EidEndpoints) must belong to the order; a read of no order yet is tied to it here;
 *   otherwise the SDK's own read code and message are answered back.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class NfcEndpoints {
    private NfcEndpoints() {
    }

    /** The answer to a request under /nfc/. */
    static JsonObject answer(JsonObject db, String path, Map<String, String> p, String body) {
        JsonObject service = db.getAsJsonObject("nfcService");
        JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        byte[] key;
        JsonObject payload;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(UserEndpoints.str(service, "rsaPrivateKey")))));
            key = rsa.doFinal(Base64.getDecoder().decode(UserEndpoints.str(request, "encryptedAESKey")));
            payload = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, key,
                    Base64.getDecoder().decode(UserEndpoints.str(request, "requestBody"))), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (GeneralSecurityException | IllegalArgumentException | IllegalStateException e) {
            return plain("400101", "请求无法解密");
        }
        JsonObject result = new JsonObject();
        result.addProperty("bizSeqNo", UUID.randomUUID().toString());
        if (path.equals("/nfc/api/idap/nfcLogin")) {
            JsonObject order = order(p.getOrDefault("Tag_orderNo", ""));
            if (order == null || !UserEndpoints.str(order, "userId").equals(p.get("user_id"))
                    || !UserEndpoints.str(order, "nonce").equals(p.get("nonce"))
                    || !UserEndpoints.str(order, "sign").equals(p.get("sign"))
                    || !UserEndpoints.str(order, "orderNo").equals(UserEndpoints.str(payload, "orderNo"))
                    || !UserEndpoints.str(order, "ocrCertId").equals(UserEndpoints.str(payload, "ocrCertId"))) {
                result.addProperty("code", "400102");
                result.addProperty("msg", "核身订单或签名不正确");
            } else {
                URI self = URI.create(BackendServer.baseUrl());
                JsonObject reader = new JsonObject();
                reader.addProperty("nfcAppId", UserEndpoints.str(service, "nfcAppId"));
                reader.addProperty("nfcServiceIp", self.getHost());
                reader.addProperty("nfcServicePort", String.valueOf(self.getPort()));
                reader.addProperty("envCode", UserEndpoints.str(service, "envCode"));
                reader.addProperty("mode", UserEndpoints.str(service, "mode"));
                reader.addProperty("cardType", UserEndpoints.str(service, "cardType"));
                result.addProperty("code", "0");
                result.addProperty("msg", "成功");
                result.addProperty("needAuth", "0");
                result.addProperty("csrfToken", UUID.randomUUID().toString());
                result.add("jlParam", reader);
            }
        } else if (path.equals("/nfc/api/server/nfcresultupload")) {
            JsonObject order = order(p.getOrDefault("order_no", ""));
            if (order == null || !UserEndpoints.str(order, "orderNo").equals(UserEndpoints.str(payload, "orderNo"))) {
                result.addProperty("code", "400102");
                result.addProperty("msg", "核身订单不存在");
            } else {
                boolean read = false;
                for (JsonElement e : UserEndpoints.table("nfcReads")) {
                    JsonObject r = e.getAsJsonObject();
                    if (UserEndpoints.str(r, "reqId").equals(UserEndpoints.str(payload, "reqId"))) {
                        if (UserEndpoints.str(r, "orderNo").isEmpty()) {
                            r.addProperty("orderNo", UserEndpoints.str(order, "orderNo"));
                        }
                        read |= UserEndpoints.str(r, "orderNo").equals(UserEndpoints.str(order, "orderNo"));
                    }
                }
                result.addProperty("code", "0");
                result.addProperty("orderNo", UserEndpoints.str(order, "orderNo"));
                result.addProperty("resultCode", read ? "0" : UserEndpoints.str(payload, "nfcCode"));
                result.addProperty("resultMsg", read ? "成功" : UserEndpoints.str(payload, "nfcMsg"));
            }
        } else {
            return plain("400104", "接口不存在");
        }
        JsonObject answer = plain("0", "成功");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : aes(Cipher.ENCRYPT_MODE, key, result.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            answer.addProperty("enMsg", hex.toString());
        } catch (GeneralSecurityException e) {
            return plain("400101", "请求无法解密");
        }
        return answer;
    }

    private static JsonObject order(String orderNo) {
        for (JsonElement e : UserEndpoints.rowsOf("faceOrders", "orderNo", orderNo)) {
            return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject plain(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
