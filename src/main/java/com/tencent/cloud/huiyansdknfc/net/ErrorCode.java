/*
 * String error codes for the NFC SDK, numbered 600100 to 600106; since they are Strings, compare
 * them with equals rather than ==.
 */
package com.tencent.cloud.huiyansdknfc.net;

public class ErrorCode {

    public static final String UNABLE_SUPPORT_NFC_ERROR = "600100";
    public static final String USER_CANCEL_NFC_ERROR = "600101";
    public static final String ILLEGAL_PARAM_ERROR = "600102";
    public static final String RECOGNISE_TIME_OUT = "600103";
    public static final String NO_NET_ERROR = "600104";
    public static final String DECODE_ENMSG_ERROR = "600105";//解析错误
    public static final String INIT_NFC_ERROR = "600106"; //SDK 初始化失败
}
