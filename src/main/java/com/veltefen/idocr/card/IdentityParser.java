package com.veltefen.idocr.card;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the text of a resident ID card: 256 bytes of UTF-16LE fields of fixed width (name 15
 * characters, gender 1, nation 2, birth date 8, address 35, ID number 18, issuing authority 15,
 * validity start and end 8 each), as hex; in raw mode behind the reader's 14-byte frame header.
 */
public final class IdentityParser {

    private static final String[] FIELDS = {"name", "gender", "nation", "birthday", "address", "idNumber", "authority", "validFrom", "validTo"};
    private static final int[] WIDTHS = {15, 1, 2, 8, 35, 18, 15, 8, 8};

    private IdentityParser() {
    }

    public static Map<String, String> parse(String hex) {
        String text = hex.toUpperCase().startsWith("AAAAAA9669") ? hex.substring(28) : hex;
        byte[] bytes = StringUtils.hexToBytes(text.substring(0, Math.min(512, text.length() / 2 * 2)));
        Map<String, String> identity = new LinkedHashMap<>();
        int offset = 0;
        for (int i = 0; i < FIELDS.length && offset < bytes.length; i++) {
            int length = Math.min(WIDTHS[i] * 2, bytes.length - offset);
            identity.put(FIELDS[i], new String(bytes, offset, length, StandardCharsets.UTF_16LE).trim());
            offset += length;
        }
        if ("1".equals(identity.get("gender")) || "2".equals(identity.get("gender"))) {
            identity.put("gender", "1".equals(identity.get("gender")) ? "男" : "女");
        }
        return identity;
    }
}
