/*
 * Stand-in for the XUpdate library (com.xuexiang.xupdate): why an update check or download
 * failed.
 */
package com.xuexiang.xupdate.entity;

public class UpdateError extends Throwable {

    public static final int CHECK_NET_REQUEST = 2000;
    public static final int CHECK_PARSE = 2001;
    public static final int CHECK_NO_NEW_VERSION = 2002;
    public static final int CHECK_NO_PARSER = 2003;
    public static final int DOWNLOAD_FAILED = 4000;

    private final int code;

    public UpdateError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDetailMsg() {
        return "Code:" + code + ", msg:" + getMessage();
    }
}
