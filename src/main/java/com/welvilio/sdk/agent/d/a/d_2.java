package com.welvilio.sdk.agent.d.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

/** BitmapFactory hooks: decode as asked and record how long it took. */
public final class d_2 {

    private d_2() {
    }

    public static Bitmap e(String path) {
        long start = SystemClock.uptimeMillis();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ApmRecorder.since("bitmap.decode", path, start);
        return bitmap;
    }

    public static Bitmap f(String path, BitmapFactory.Options options) {
        long start = SystemClock.uptimeMillis();
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ApmRecorder.since("bitmap.decode", path, start);
        return bitmap;
    }

    public static Bitmap c(byte[] data, int offset, int length) {
        long start = SystemClock.uptimeMillis();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        ApmRecorder.since("bitmap.decode", length + " bytes", start);
        return bitmap;
    }

    public static Bitmap h(Resources res, int id) {
        long start = SystemClock.uptimeMillis();
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        ApmRecorder.since("bitmap.decode", ApmRecorder.resName(res, id), start);
        return bitmap;
    }
}
