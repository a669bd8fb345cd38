/*
 * Decodes a base64 image and either writes the bytes to a file named after the current time at the
 * root of external storage, or hands them to d_2.c to build a Bitmap. saveBase64Image tracks
 * success in the saved flag, so the media-scan broadcast and the toast follow only a full write.
 * decodeBase64Bitmap returns null if decoding or that call throws.
 */
package com.tortetra.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;

import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class Base64ImageUtils {

    public static void saveBase64Image(String base64String, Context context) {
        ByteArrayInputStream in = null;
        FileOutputStream fos = null;
        File file = null;
        boolean saved = false;
        Date data = new Date();
        // The name is the current epoch milliseconds, so a time of 12345 ms gives 12345.png, and
        // two saves in the same millisecond target the same file.
        String fileName = data.getTime() + ".png";
        try {
            Logger2.logErrorWithTag("base64", "输出流开始");
            file = new File(Environment.getExternalStorageDirectory(), fileName);
            //如果文件存在  则不创建新的文件
            if (!file.exists()) {
                file.createNewFile();
            }
            Logger2.logErrorWithTag("base64", "文件创建成功" + file.getName());
            // Malformed base64 throws IllegalArgumentException, which is caught below.
            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            in = new ByteArrayInputStream(bytes);
            // Copies in 1024-byte chunks, so a 2500-byte image is written as 1024, 1024 and 452
            // bytes.
            byte[] buffer = new byte[1024];
            fos = new FileOutputStream(file);
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            saved = true;
        } catch (IOException | IllegalArgumentException e) {
            Logger2.logErrorWithTag("base64", "输出流出错" + e.getMessage());
            e.printStackTrace();
        } finally {
            // The scan broadcast and the "saved" toast run only after the write completed.
            try {
                // fos is still null when the failure came before the stream was opened, for
                // example on malformed base64.
                if (fos != null) {
                    fos.close();
                }
                Logger2.logErrorWithTag("base64", "输出流完成");
                if (saved) {
                    Uri uri = Uri.fromFile(file);
                    // Asks the media scanner to index the new file so that gallery apps can list
                    // it.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    ToastUtils.setView(R.layout.toast_custom_view);
                    ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                    ToastUtils.show("保存成功!");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Base64解码成bitmap
     *
     * @param base64String
     * @return
     */
    public static Bitmap decodeBase64Bitmap(String base64String) {
        Bitmap bitmap = null;
        try {
            byte[] imageBytes = Base64.decode(base64String, Base64.DEFAULT);
            // Passes the whole array, from offset 0, to d_2.c; any exception leaves bitmap null.
            bitmap = com.welvilio.sdk.agent.d.a.d_2.c(imageBytes, 0, imageBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
