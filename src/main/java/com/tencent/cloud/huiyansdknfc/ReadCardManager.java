package com.tencent.cloud.huiyansdknfc;

import android.content.Context;

import com.veltefen.idocr.card.ResultDispatcher;
import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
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
     * Starts the eID reader (ResultDispatcher) with the reader service the login named; the
     * listener hears whether it accepted the app id and address.
     */
    public static void initEid(Context context, OnEidInitListener listener) {
        eid = ResultDispatcher.getInstance().init(new VeltefenInitParams(context, appId, ip, port, envCode), listener);
    }
}
