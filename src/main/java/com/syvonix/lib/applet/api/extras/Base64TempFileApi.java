package com.syvonix.lib.applet.api.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.welvilio.sdk.agent.d.a.d_2;
import com.syvonix.lib.applet.api.ApiListener;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.utils.FileOps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class Base64TempFileApi extends BaseApi {
    /**
     * Supplies the app config that picks the temp file location in invoke.
     */
    private ApiListener host;

    public Base64TempFileApi(Context context, ApiListener apiListener) {
        super(context);
        host = apiListener;
    }

    @Override
    public String[] apis() {
        return new String[]{"base64ToTempFilePath"};
    }

    /**
     * Builds lowercase hex with two characters per byte, so a 16-byte MD5 digest yields 32
     * characters; returns null when the MD5 algorithm is unavailable.
     */
    private String md5Hex(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Integer.toHexString drops leading zeros, so byte 0x0A would give "a"; padding
                // makes it "0a" and keeps every byte at two characters.
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                // Masking with 0xFF stops sign extension: byte -1 becomes 255 and prints "ff"
                // rather than "ffffffff".
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void invoke(final String event, final JSONObject param, final ICallback iCallback) {
        String base64Data = param.optString("base64Data");
        // Missing fileType defaults to png; the check ignores case, so "JPG" passes and "gif"
        // fails with an errMsg.
        String fileType = param.optString("fileType", "png");
        if (!"jpg".equalsIgnoreCase(fileType) && !"png".equalsIgnoreCase(fileType)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errMsg", "base64ToTempFilePath:fail - " + "fileType must be jpg or png");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            iCallback.onFail(jsonObject);
            return;
        }

        // The name depends only on the base64 text and type, so repeating a call with the same
        // data reuses and overwrites the same file.
        final String fileName = "tmp_" + this.md5Hex(base64Data) + "." + fileType;
        final File file = host.getAppConfig().getMiniAppTempPendingFile(getContext(), fileName);
        try {
            // Malformed base64 makes decode throw IllegalArgumentException, which the outer catch
            // turns into onFail with no message.
            byte[] buffer = Base64.decode(base64Data, Base64.DEFAULT);
            // The parent directory must exist before createNewFile; FileOutputStream then
            // truncates any existing file of the same name.
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            out.write(buffer);
            out.close();

            // The raw bytes are written first because the bitmap is obtained from the file path,
            // not from the byte array.
            Bitmap bitmap = d_2.e(file.getAbsolutePath());
            if (bitmap == null) {
                iCallback.onFail();
                return;
            }
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            if (bmpWidth == 0 || bmpHeight == 0) {
                iCallback.onFail();
                return;
            }
            // Crop region, clamped to the bounds of the decoded image
            int x = Math.max(0, param.optInt("x", 0));
            int y = Math.max(0, param.optInt("y", 0));
            // Clamps the crop to the image: with bmpWidth 100, x 30 and width 90, width becomes
            // min(90, 70) = 70; with x 120 it becomes max(0, -20) = 0, which skips cropping.
            int width = param.optInt("width", bmpWidth - x);
            width = Math.min(width, bmpWidth - x);
            width = Math.max(0, width);
            int height = param.optInt("height", bmpHeight - y);
            height = Math.min(height, bmpHeight - y);
            height = Math.max(0, height);

            // A zero width or height leaves the uncropped bitmap in place rather than failing.
            if (width > 0 && height > 0) {
                try {
                    // createBitmap can still throw, for example when y exceeds the height, and its
                    // message is reported in errMsg.
                    bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
                } catch (Throwable t) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errMsg", "base64ToTempFilePath:fail - " + t.getMessage());
                    iCallback.onFail(jsonObject);
                    return;
                }
            }
            if (bitmap == null) {
                iCallback.onFail();
                return;
            }
            bmpWidth = bitmap.getWidth();
            bmpHeight = bitmap.getHeight();
            if (bmpWidth == 0 || bmpHeight == 0) {
                iCallback.onFail();
                return;
            }

            // optInt gives 0 when the key is absent, and scaling happens only when both sizes are
            // positive, so a destWidth given alone is ignored.
            int resultWidth = Math.max(0, param.optInt("destWidth"));
            int resultHeight = Math.max(0, param.optInt("destHeight"));
            Bitmap resultBitmap = bitmap;
            if (resultWidth > 0 && resultHeight > 0) {
                resultBitmap = Bitmap.createScaledBitmap(bitmap, resultWidth, resultHeight, true);
            }

            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            if ("jpg".equalsIgnoreCase(fileType)) {
                format = Bitmap.CompressFormat.JPEG;
            }

            // Overwrites the file that held the raw decoded bytes with the processed image at
            // quality 100.
            FileOps.saveBitmap(file, resultBitmap, format, 100);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errMsg", "base64ToTempFilePath:ok");
            jsonObject.put("tempFilePath", String.format("%s%s", "finfile://", fileName));
            iCallback.onSuccess(jsonObject);
        } catch (IOException | JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            iCallback.onFail();
        }
    }
}
