/*
 * Stand-in for a card held to the phone's NFC antenna (the device behind android.nfc.Tag): the
 * platform's tag service (INfcTag) for one card of stubs/card/cards.json, answering the APDUs it
 * gets from the card's files. A resident ID card (type B, IsoDep) holds its text file 0101: the
 * holder's fields in UTF-16LE at fixed widths (name 15 characters, gender 1, nation 2, birth date 8,
 * address 35, ID number 18, authority 15, validity 8 + 8, 18 reserved), 256 bytes. It answers SELECT
 * (00 A4) of a file it holds and READ BINARY (00 B0) in it; 6A82 for another file, 6D00 for another
 * command. take() takes the card away: from then on every exchange is a lost tag.
 */
package card;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Card extends INfcTag.Default {
    private static final int NFC_B = 2;
    private static final int ISO_DEP = 3;
    private static final String[] FIELDS = {"name", "gender", "nation", "birthday", "address", "idNumber", "authority", "validFrom", "validTo"};
    private static final int[] WIDTHS = {15, 1, 2, 8, 35, 18, 15, 8, 8};

    private final Map<String, byte[]> files = new HashMap<>();
    private byte[] selected;
    private boolean present = true;
    private final Tag tag;

    private Card(byte[] id, int[] techs) {
        tag = new Tag(id, techs, new Bundle[]{new Bundle(), new Bundle()}, 1, 1L, this);
        // Robolectric connects a tag technology without the tag service; the card counts as
        // connected over its first technology.
        tag.setConnectedTechnology(techs[0]);
    }

    /** The resident ID card at that place of cards.json. */
    public static Card idCard(int index) {
        JsonObject data = data().getAsJsonArray("idCards").get(index).getAsJsonObject();
        Card card = new Card(hex(data.get("uid").getAsString()), new int[]{NFC_B, ISO_DEP});
        byte[] text = new byte[256];
        int offset = 0;
        for (int i = 0; i < FIELDS.length; i++) {
            String value = String.format("%-" + WIDTHS[i] + "s", data.get(FIELDS[i]).getAsString());
            byte[] field = value.getBytes(StandardCharsets.UTF_16LE);
            System.arraycopy(field, 0, text, offset, WIDTHS[i] * 2);
            offset += WIDTHS[i] * 2;
        }
        card.files.put("0101", text);
        return card;
    }

    public Tag tag() {
        return tag;
    }

    /** The card leaves the field. */
    public void take() {
        present = false;
    }

    @Override
    public int connect(int handle, int technology) {
        return present ? 0 : -1;
    }

    @Override
    public boolean isPresent(int handle) {
        return present;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 261;
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        if (!present) {
            return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        }
        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer(data));
    }

    private byte[] answer(byte[] apdu) {
        if (apdu.length >= 4 && apdu[0] == 0 && apdu[1] == (byte) 0xA4) {
            String fid = apdu.length >= 7 ? String.format("%02X%02X", apdu[5], apdu[6]) : "";
            selected = files.get(fid);
            return selected == null ? sw(0x6A82) : sw(0x9000);
        }
        if (apdu.length >= 4 && apdu[0] == 0 && apdu[1] == (byte) 0xB0) {
            if (selected == null) {
                return sw(0x6986);
            }
            int offset = ((apdu[2] & 0xff) << 8) | (apdu[3] & 0xff);
            int length = apdu.length > 4 && apdu[4] != 0 ? apdu[4] & 0xff : 256;
            if (offset >= selected.length) {
                return sw(0x6B00);
            }
            length = Math.min(length, selected.length - offset);
            byte[] out = new byte[length + 2];
            System.arraycopy(selected, offset, out, 0, length);
            out[length] = (byte) 0x90;
            return out;
        }
        return sw(0x6D00);
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static JsonObject data() {
        try (InputStream in = Card.class.getResourceAsStream("cards.json")) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
