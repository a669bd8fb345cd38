package com.netease.nis.ocr.c;

import android.content.Context;

import com.netease.nis.basesdk.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an assets folder (the engine's models) into a directory, on its own thread; files
 * already there are kept.
 */
public class c_2 extends Thread {

    private final Context context;
    private final String assetDir;
    private final String target;

    public c_2(Context context, String assetDir, String target) {
        this.context = context;
        this.assetDir = assetDir;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            String[] names = context.getAssets().list(assetDir);
            if (names == null) {
                return;
            }
            new File(target).mkdirs();
            for (String name : names) {
                File out = new File(target, name);
                if (out.exists()) {
                    continue;
                }
                File tmp = new File(target, name + ".tmp");
                try (InputStream in = context.getAssets().open(assetDir + "/" + name);
                     OutputStream os = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
                if (!tmp.renameTo(out)) {
                    tmp.delete();
                }
            }
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }
    }
}
