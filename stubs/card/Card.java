/*
 * Stand-in for a card held to the phone's NFC antenna (the device behind android.nfc.Tag): the
 * platform's tag service (INfcTag) for one card of stubs/card/cards.json, answering the APDUs it
 * gets from the card's files. A resident ID card (type B, IsoDep) holds its text file 0101: the
 * holder's fields in UTF-16LE at fixed widths (name 15 characters, gender 1, nation 2, birth date 8,
 * address 35, ID number 18, authority 15, validity 8 + 8, 18 reserved), 256 bytes. It answers SELECT
 * (00 A4) of a file it holds and READ BINARY (00 B0) in it; 6A82 for another file, 6D00 for another
 * command. A travel document (ICAO 9303) holds DG1 (its MRZ), an empty DG2 (face) and the SOD
 * (their hashes, under the document signer's certificate of cards.json; the signature
 * itself is not made), encoded with jmrtd, behind its applet; it answers GET CHALLENGE and EXTERNAL
 * AUTHENTICATE with the BAC key of its MRZ (6300 to another key) and from then on only commands in
 * secure messaging (3DES, retail MAC). take() takes the card away: from then on every exchange is a
 * lost tag.
 */
package card;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import net.sf.scuba.data.Gender;
import net.sf.scuba.smartcards.ISO7816;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.jmrtd.Util;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.MRZInfo;

public final class Card extends INfcTag.Default {
    private static final int NFC_B = 2;
    private static final int ISO_DEP = 3;
    private static final String[] FIELDS = {"name", "gender", "nation", "birthday", "address", "idNumber", "authority", "validFrom", "validTo"};
    private static final int[] WIDTHS = {15, 1, 2, 8, 35, 18, 15, 8, 8};

    private static final String APPLET = "A0000002471001";

    private final Map<String, byte[]> files = new HashMap<>();
    private byte[] selected;
    private boolean present = true;
    private final Tag tag;
    /** Travel document: its BAC key seed, the challenge it gave, the session keys and counter. */
    private byte[] keySeed;
    private byte[] challenge;
    private SecretKey sessionEnc;
    private SecretKey sessionMac;
    private long ssc;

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

    /** The travel document at that place of cards.json. */
    public static Card passport(int index) throws GeneralSecurityException {
        JsonObject data = data().getAsJsonArray("passports").get(index).getAsJsonObject();
        Card card = new Card(hex(data.get("uid").getAsString()), new int[]{ISO_DEP});
        String number = data.get("documentNumber").getAsString();
        String birth = data.get("dateOfBirth").getAsString();
        String expiry = data.get("dateOfExpiry").getAsString();
        byte[] dg1 = new DG1File(new MRZInfo("P", data.get("nationality").getAsString(), data.get("surname").getAsString(),
                data.get("givenNames").getAsString(), number, data.get("nationality").getAsString(), birth,
                Gender.valueOf(data.get("gender").getAsString()), expiry, "")).getEncoded();
        X509Certificate signer = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.getDecoder().decode(data.get("signerCertificate").getAsString())));
        byte[] dg2 = {0x75, 0};
        Map<Integer, byte[]> hashes = new TreeMap<>();
        hashes.put(1, MessageDigest.getInstance("SHA-256").digest(dg1));
        hashes.put(2, MessageDigest.getInstance("SHA-256").digest(dg2));
        card.files.put("0101", dg1);
        card.files.put("0102", dg2);
        card.files.put("011D", new SODFile("SHA-256", "SHA256withRSA", hashes, new byte[128], signer).getEncoded());
        card.keySeed = Util.computeKeySeed(number, birth, expiry, "SHA-1", true);
        return card;
    }

    /** One command to the card and its answer, as an outside reader passes them. */
    public byte[] apdu(byte[] command) throws IOException {
        if (!present) {
            throw new IOException("Tag was lost.");
        }
        return answer(command);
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
        try {
            if (sessionMac != null) {
                return secure(apdu);
            }
            if (keySeed != null && apdu[1] == ISO7816.INS_GET_CHALLENGE) {
                challenge = new byte[8];
                new SecureRandom().nextBytes(challenge);
                return concat(challenge, sw(ISO7816.SW_NO_ERROR));
            }
            if (keySeed != null && apdu[1] == ISO7816.INS_EXTERNAL_AUTHENTICATE) {
                return authenticate(Arrays.copyOfRange(apdu, 5, 45));
            }
            if (keySeed != null && apdu[1] == ISO7816.INS_SELECT && apdu[2] != 4) {
                return sw(ISO7816.SW_SECURITY_STATUS_NOT_SATISFIED);
            }
            return plain(apdu, apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xff)) : new byte[0],
                    apdu.length == 5 || apdu.length > 5 + (apdu[4] & 0xff) ? apdu[apdu.length - 1] & 0xff : -1);
        } catch (GeneralSecurityException | RuntimeException e) {
            return sw(ISO7816.SW_UNKNOWN);
        }
    }

    /** A command in the clear: SELECT (applet or file) and READ BINARY (at an offset or of a short file id). */
    private byte[] plain(byte[] header, byte[] data, int le) {
        if (header[1] == ISO7816.INS_SELECT) {
            String name = hexOf(data);
            if (name.equals(APPLET)) {
                return sw(ISO7816.SW_NO_ERROR);
            }
            selected = files.get(name);
            return selected == null ? sw(ISO7816.SW_FILE_NOT_FOUND) : sw(ISO7816.SW_NO_ERROR);
        }
        if (header[1] == ISO7816.INS_READ_BINARY) {
            int offset = ((header[2] & 0xff) << 8) | (header[3] & 0xff);
            if ((header[2] & 0x80) != 0) {
                selected = files.get(String.format("01%02X", header[2] & 0x1F));
                offset = header[3] & 0xff;
                if (selected == null) {
                    return sw(ISO7816.SW_FILE_NOT_FOUND);
                }
            }
            if (selected == null) {
                return sw(ISO7816.SW_COMMAND_NOT_ALLOWED);
            }
            if (offset >= selected.length) {
                return sw(ISO7816.SW_WRONG_P1P2);
            }
            int length = Math.min(le <= 0 ? 256 : le, selected.length - offset);
            return concat(Arrays.copyOfRange(selected, offset, offset + length), sw(ISO7816.SW_NO_ERROR));
        }
        return sw(ISO7816.SW_INS_NOT_SUPPORTED);
    }

    /** BAC: checks the terminal's cryptogram with the card's key and answers its own. */
    private byte[] authenticate(byte[] cryptogram) throws GeneralSecurityException {
        SecretKey enc = Util.deriveKey(keySeed, Util.ENC_MODE);
        SecretKey mac = Util.deriveKey(keySeed, Util.MAC_MODE);
        byte[] eIfd = Arrays.copyOf(cryptogram, 32);
        if (!Arrays.equals(mac(mac, Util.pad(eIfd, 8)), Arrays.copyOfRange(cryptogram, 32, 40))) {
            return sw(0x6300);
        }
        byte[] s = des(Cipher.DECRYPT_MODE, enc, eIfd);
        if (challenge == null || !Arrays.equals(Arrays.copyOfRange(s, 8, 16), challenge)) {
            return sw(0x6300);
        }
        byte[] kIc = new byte[16];
        new SecureRandom().nextBytes(kIc);
        byte[] eIc = des(Cipher.ENCRYPT_MODE, enc, concat(concat(challenge, Arrays.copyOf(s, 8)), kIc));
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (s[16 + i] ^ kIc[i]);
        }
        sessionEnc = Util.deriveKey(seed, Util.ENC_MODE);
        sessionMac = Util.deriveKey(seed, Util.MAC_MODE);
        for (int i = 4; i < 8; i++) {
            ssc = (ssc << 8) | (challenge[i] & 0xff);
        }
        for (int i = 4; i < 8; i++) {
            ssc = (ssc << 8) | (s[i] & 0xff);
        }
        return concat(concat(eIc, mac(mac, Util.pad(eIc, 8))), sw(ISO7816.SW_NO_ERROR));
    }

    /** A command in secure messaging: checks its MAC, runs it, answers in secure messaging. */
    private byte[] secure(byte[] apdu) throws GeneralSecurityException {
        byte[] header = {apdu[0], apdu[1], apdu[2], apdu[3]};
        byte[] body = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xff));
        ByteArrayOutputStream macInput = new ByteArrayOutputStream();
        byte[] data = new byte[0];
        int le = -1;
        byte[] cc = null;
        for (int i = 0; i < body.length; ) {
            int tag = body[i] & 0xff;
            int[] length = length(body, i + 1);
            byte[] value = Arrays.copyOfRange(body, length[1], length[1] + length[0]);
            if (tag == 0x87) {
                data = Util.unpad(des(Cipher.DECRYPT_MODE, sessionEnc, Arrays.copyOfRange(value, 1, value.length)));
            } else if (tag == 0x97) {
                le = value[value.length - 1] & 0xff;
            }
            if (tag == 0x8E) {
                cc = value;
            } else {
                macInput.write(body, i, length[1] + length[0] - i);
            }
            i = length[1] + length[0];
        }
        ssc++;
        byte[] expected = mac(sessionMac, Util.pad(concat(concat(counter(), Util.pad(header, 8)), macInput.toByteArray()), 8));
        if (cc == null || !Arrays.equals(expected, cc)) {
            return sw(ISO7816.SW_SM_DATA_OBJECTS_INCORRECT);
        }
        byte[] answer = plain(header, data, le);
        byte[] out = answer.length > 2 ? Arrays.copyOf(answer, answer.length - 2) : new byte[0];
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        if (out.length > 0) {
            byte[] encrypted = concat(new byte[]{1}, des(Cipher.ENCRYPT_MODE, sessionEnc, Util.pad(out, 8)));
            response.write(0x87);
            if (encrypted.length > 127) {
                response.write(0x81);
            }
            response.write(encrypted.length);
            response.write(encrypted, 0, encrypted.length);
        }
        response.write(0x99);
        response.write(2);
        response.write(answer, answer.length - 2, 2);
        ssc++;
        byte[] mac = mac(sessionMac, Util.pad(concat(counter(), response.toByteArray()), 8));
        response.write(0x8E);
        response.write(8);
        response.write(mac, 0, 8);
        return concat(response.toByteArray(), sw(ISO7816.SW_NO_ERROR));
    }

    /** BER length at that place: its value and where the value starts. */
    private static int[] length(byte[] b, int at) {
        int first = b[at] & 0xff;
        if (first < 0x80) {
            return new int[]{first, at + 1};
        }
        int n = first & 0x7F;
        int value = 0;
        for (int i = 1; i <= n; i++) {
            value = (value << 8) | (b[at + i] & 0xff);
        }
        return new int[]{value, at + 1 + n};
    }

    private byte[] counter() {
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (ssc >>> (56 - 8 * i));
        }
        return out;
    }

    private static byte[] des(int mode, SecretKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    private static byte[] mac(SecretKey key, byte[] data) {
        ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine());
        mac.init(new KeyParameter(key.getEncoded()));
        mac.update(data, 0, data.length);
        byte[] out = new byte[8];
        mac.doFinal(out, 0);
        return out;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static String hexOf(byte[] b) {
        StringBuilder out = new StringBuilder();
        for (byte x : b) {
            out.append(String.format("%02X", x));
        }
        return out.toString();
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
