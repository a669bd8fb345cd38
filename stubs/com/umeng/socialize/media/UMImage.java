/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize): a picture to share, from a link or from
 * its bytes.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final byte[] bytes;

    /** A picture at a link: shared apps fetch it themselves. */
    public UMImage(Context context, String url) {
        this.bytes = null;
    }

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toByte() {
        return bytes;
    }
}
