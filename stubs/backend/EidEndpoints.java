/*
 * Stand-in for the eID card-reading service that the NFC SDK's card reader (com.veltefen.idocr.card)
 * reaches at the address the NFC login answers (this server, under /eid/). It holds what the card's
 * keys would let it read and drives the card through the phone: the phone sends the card's id, then
 * each card response; the service answers the next command for the card, "F<code>" for an error or,
 * once done, "000000" + hex(reqId;text), where text is the card's text file as hex.
 * - open {appId}: the app id must be the NFC service's (seed "nfcService".nfcAppId), else F20002.
 * - data {session, data}: a resident ID card: SELECT of its text file 0101 and READ BINARY of its
 *   256 bytes in two parts; a card answer other than 9000 ends the read with F53001. The holder's
 *   fields (UTF-16LE, fixed widths) are recorded in nfcReads under a new reqId, with no order yet
 *   (the NFC service's result upload ties it to the order). A first message longer than a card id
 *   is a command frame of the SDK's other readers: accepted ("000000"), as is each part that follows;
 *   once the parts make a travel document's JSON (its data groups), the read is recorded in
 *   travelReads: its reqID and the document number of its MRZ (DG1).
 * - report / close: the outcome is kept, the session ends.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EidEndpoints {
    private static final String[] FIELDS = {"name", "gender", "nation", "birthday", "address", "idCard", "authority", "validFrom", "expireDate"};
    private static final int[] WIDTHS = {15, 1, 2, 8, 35, 18, 15, 8, 8};
    private static final Map<String, Session> SESSIONS = new HashMap<>();

    private static final class Session {
        int step;
        final ByteArrayOutputStream text = new ByteArrayOutputStream();
    }

    private EidEndpoints() {
    }

    static JsonObject answer(JsonObject db, String path, String body) {
        JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        JsonObject out = new JsonObject();
        String id = UserEndpoints.str(request, "session");
        switch (path) {
            case "/eid/open":
                if (!UserEndpoints.str(db.getAsJsonObject("nfcService"), "nfcAppId").equals(UserEndpoints.str(request, "appId"))) {
                    out.addProperty("code", "F20002");
                } else {
                    String session = UUID.randomUUID().toString();
                    SESSIONS.put(session, new Session());
                    out.addProperty("code", "000000");
                    out.addProperty("session", session);
                }
                return out;
            case "/eid/data": {
                Session session = SESSIONS.get(id);
                out.addProperty("data", session == null ? "F53003" : next(session, hex(UserEndpoints.str(request, "data"))));
                return out;
            }
            case "/eid/report":
                out.addProperty("data", "000000");
                return out;
            default:
                SESSIONS.remove(id);
                out.addProperty("data", "000000");
                return out;
        }
    }

    /** The next command for the card, or the end of the read. */
    private static String next(Session session, byte[] message) {
        if (session.step == 0) {
            session.step = message.length > 16 ? -1 : 1;
            return session.step < 0 ? "000000" : "00A4020C020101";
        }
        if (session.step < 0) {
            session.text.write(message, 0, message.length);
            String text = new String(session.text.toByteArray(), StandardCharsets.UTF_8);
            if (text.startsWith("{") && text.endsWith("}")) {
                JsonObject document = JsonParser.parseString(text).getAsJsonObject();
                Matcher mrz = Pattern.compile("[A-Z0-9<]{88}$").matcher(new String(hex(UserEndpoints.str(document, "dg1_str")), StandardCharsets.ISO_8859_1));
                // DG1: 61 L 5F1F L MRZ (88 characters), so the MRZ ends the file
                JsonObject read = new JsonObject();
                read.addProperty("reqId", UserEndpoints.str(document, "reqID"));
                read.addProperty("documentNumber", mrz.find() ? mrz.group().substring(44, 53).replace("<", "") : "");
                UserEndpoints.table("travelReads").add(read);
                session.text.reset();
            }
            return "000000";
        }
        int n = message.length;
        if (n < 2 || message[n - 2] != (byte) 0x90 || message[n - 1] != 0) {
            return "F53001";
        }
        session.text.write(message, 0, n - 2);
        session.step++;
        if (session.step == 2) {
            return "00B0000080";
        } else if (session.step == 3) {
            return "00B0008080";
        }
        byte[] text = session.text.toByteArray();
        if (text.length != 256) {
            return "F13012";
        }
        JsonObject read = new JsonObject();
        String reqId = UUID.randomUUID().toString().replace("-", "");
        read.addProperty("reqId", reqId);
        read.addProperty("orderNo", "");
        int offset = 0;
        for (int i = 0; i < FIELDS.length; i++) {
            read.addProperty(FIELDS[i], new String(text, offset, WIDTHS[i] * 2, StandardCharsets.UTF_16LE).trim());
            offset += WIDTHS[i] * 2;
        }
        UserEndpoints.table("nfcReads").add(read);
        StringBuilder hexText = new StringBuilder();
        for (byte b : text) {
            hexText.append(String.format("%02X", b));
        }
        StringBuilder answer = new StringBuilder("000000");
        for (byte b : (reqId + ";" + hexText).getBytes(StandardCharsets.UTF_8)) {
            answer.append(String.format("%02X", b));
        }
        return answer.toString();
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
