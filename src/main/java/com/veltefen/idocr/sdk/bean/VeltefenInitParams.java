package com.veltefen.idocr.sdk.bean;

import android.content.Context;

/**
 * What the reader is started with: the app id the eID server knows, the server's address and
 * the environment code (the card type, A or B).
 */
public class VeltefenInitParams {
    private final Context context;
    private final String appid;
    private final String ip;
    private final int port;
    private final int envIdCode;

    public VeltefenInitParams(Context context, String appid, String ip, int port, int envIdCode) {
        this.context = context;
        this.appid = appid;
        this.ip = ip;
        this.port = port;
        this.envIdCode = envIdCode;
    }

    public Context getContext() {
        return context;
    }

    public String getAppid() {
        return appid;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getEnvIdCode() {
        return envIdCode;
    }
}
