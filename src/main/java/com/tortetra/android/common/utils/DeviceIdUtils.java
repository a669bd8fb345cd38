/*
 * Derives a device identifier by hashing the Android ID joined with the hardware serial into
 * lowercase hex MD5, logging each part. md5 turns empty input or a missing algorithm into an empty
 * string.
 */
package com.tortetra.android.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdUtils {

    @SuppressLint("HardwareIds")
    static String getDeviceId(Context context){

        String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        String serialNumber = Build.SERIAL;

        // Both parts are joined before hashing, so a change in either changes the identifier,
        // which is 32 hex characters or empty.
        String id = md5(androidId + serialNumber);
        Logger2.logErrorWithTag("android-id", androidId);
        Logger2.logErrorWithTag("android-id-序列号", serialNumber);
        Logger2.logErrorWithTag("android-id-md5", id);

        if (!StringUtils.isEmpty(id))
            return id;
        else
            return "";
    }

    public static String md5(String string) {
        if (StringUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte positive. For example, byte -1 becomes
                // 255, giving "ff", and byte 10 gives "a", which is padded to "0a" so each byte
                // adds two characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
