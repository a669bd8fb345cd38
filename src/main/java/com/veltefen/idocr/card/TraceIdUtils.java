/*
 * Produces random identifiers. A 17-character lower-case trace id is cut from the digest of the
 * current time plus a dashless random UUID. The request id is that trace id, padded with the
 * lower-case "fab" pattern if it is shorter than 17 characters. The serial-number and device-id
 * getters return null.
 */
package com.veltefen.idocr.card;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.UUID;

public class TraceIdUtils {

    @SuppressLint("MissingPermission")
    public static String getSerialNumber() {
        return null;
    }

    public static String generateTraceId() {
        String timestamp = "" + System.currentTimeMillis();
        // substring(8, 25) keeps characters 8 to 24, 17 in all.
        return DigestUtils.md5Hex((timestamp + UUID.randomUUID().toString().replace("-", "")).trim().getBytes())
                .substring(8, 25).toLowerCase();
    }

    public static String generateRequestId() {
        StringBuilder sb = new StringBuilder();
        String generateTraceId = generateTraceId();
        if (TextUtils.isEmpty(generateTraceId)) {
            UUID randomUUID = UUID.randomUUID();
            generateTraceId = randomUUID.toString().replace("-", "");
        }
        // The pad count is 0 for a 17-character trace id. For the 32-character UUID fallback it is
        // -15, and repeatLowerFab gives "" for that.
        return sb.append(generateTraceId).append(StringUtils.repeatLowerFab(17 - generateTraceId.length())).toString();
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        return null;
    }
}
