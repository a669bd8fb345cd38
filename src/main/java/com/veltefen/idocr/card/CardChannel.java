package com.veltefen.idocr.card;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The link to the eID server named at init (AppConfig2.ip and port): a session opened by connect,
 * through which command frames and card data go and the server's answers come back as text
 * ("000000..." accepted, "F..." an error code, anything else the next card command).
 */
public class CardChannel {
    public static CardChannel instance;
    private String session;

    public static CardChannel getInstance() {
        if (instance == null) {
            synchronized (CardChannel.class) {
                if (instance == null) {
                    instance = new CardChannel();
                }
            }
        }
        return instance;
    }

    /** Opens a session for this app id; 0, the server's refusal or -53003 when it can't be reached. */
    public int connect() {
        try {
            JSONObject answer = post("open", new JSONObject().put("appId", AppConfig2.uid)
                    .put("envType", AppConfig2.envType).put("deviceId", DeviceInfo3.getDeviceId()));
            String code = answer.optString("code");
            if (!code.startsWith("000000")) {
                return Integer.parseInt(code.replaceAll("F", "-"));
            }
            session = answer.getString("session");
            return 0;
        } catch (IOException | JSONException | NumberFormatException e) {
            Logger2.log(e);
            return -53003;
        }
    }

    /** The session is ready (sign and wallet reads start with it). */
    public int checkStatus() {
        return connect();
    }

    /** Sends data (hex of the bytes) and answers the server's reply; "" when there is none. */
    public String send(byte[] data) {
        if (TextUtils.isEmpty(session)) {
            return "";
        }
        try {
            return post("data", new JSONObject().put("session", session).put("data", StringUtils.bytesToHex(data))).optString("data");
        } catch (IOException | JSONException e) {
            Logger2.log(e);
            return "";
        }
    }

    public String sendSegment(byte[] data) {
        return send(data);
    }

    public String transmit(byte[] data) {
        return send(data);
    }

    public String transceive(byte[] data) {
        return send(data);
    }

    public CipherResult transmitForCipher(byte[] data) {
        return new CipherResult(send(data));
    }

    /** A business command (type: 23 wallet, 42 sign) for card id, request id and session id; 0 when accepted. */
    public int sendCommand(String cid, String rid, String eid, long time, String type) {
        try {
            String answer = send(StringUtils.hexToBytes(StringUtils.utf8ToHex(type + ";" + cid + ";" + rid + ";" + eid + ";" + time)));
            if (answer.startsWith("000000")) {
                return 0;
            }
            return TextUtils.isEmpty(answer) ? -53003 : Integer.parseInt(answer.replaceAll("F", "-"));
        } catch (IOException | NumberFormatException e) {
            Logger2.log(e);
            return -53003;
        }
    }

    /** Tells the server how a read or signature of that type ended; answers its reply. */
    public String report(int code, String type) {
        try {
            return post("report", new JSONObject().put("session", session).put("code", code).put("type", type)).optString("data");
        } catch (IOException | JSONException e) {
            Logger2.log(e);
            return "";
        }
    }

    public void notifyResult(int code, String type) {
        report(code, type);
    }

    public void disconnect() {
        if (session != null) {
            try {
                post("close", new JSONObject().put("session", session));
            } catch (IOException | JSONException e) {
                Logger2.log(e);
            }
            session = null;
        }
    }

    public void close() {
        disconnect();
    }

    public void releaseResources() {
        disconnect();
    }

    private static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + AppConfig2.ip + ":" + AppConfig2.port + "/eid/" + path).openConnection();
        conn.setConnectTimeout(20 * 1000);
        conn.setReadTimeout(20 * 1000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            conn.disconnect();
        }
    }
}
