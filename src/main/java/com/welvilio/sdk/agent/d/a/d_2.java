package com.welvilio.sdk.agent.d.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** BitmapFactory hooks: decode as asked, traced. */
public final class d_2 {

    private d_2() {
    }

    public static Bitmap e(String path) {
        Trace.dispatch(Trace.begin(Trace.BITMAP, "decodeFile " + path));
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Trace.end(Trace.BITMAP);
        return bitmap;
    }

    public static Bitmap f(String path, BitmapFactory.Options options) {
        Trace.dispatch(Trace.begin(Trace.BITMAP, "decodeFile " + path));
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Trace.end(Trace.BITMAP);
        return bitmap;
    }

    public static Bitmap c(byte[] data, int offset, int length) {
        Trace.dispatch(Trace.begin(Trace.BITMAP, "decodeByteArray " + length + " bytes"));
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        Trace.end(Trace.BITMAP);
        return bitmap;
    }

    public static Bitmap h(Resources res, int id) {
        Trace.dispatch(Trace.begin(Trace.BITMAP, "decodeResource " + Trace.resName(res, id)));
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        Trace.end(Trace.BITMAP);
        return bitmap;
    }
}
