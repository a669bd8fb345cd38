package com.tencent.cloud.huiyansdknfc;

import android.content.Context;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;

/**
 * The eID card reader the NFC screen reads with, and the reader service the login named.
 */
public class ReadCardManager {
    public static String appId;
    public static String ip;
    public static int port;
    public static int envCode;
    public static VelteFenSE eid;

    /**
     * The eID reader library (com.veltefen.idocr.card) is not in this build, so no reader can be
     * started: the listener hears a failure and eid stays null.
     */
    public static void initEid(Context context, OnEidInitListener listener) {
        eid = null;
        listener.onFailed(-1);
    }
}
