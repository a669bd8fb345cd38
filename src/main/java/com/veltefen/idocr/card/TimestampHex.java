package com.veltefen.idocr.card;

/**
 * A number as the 16 hex digits of a command frame.
 */
public final class TimestampHex {

    private TimestampHex() {
    }

    public static String encode(long value) {
        return String.format("%016X", value);
    }
}
