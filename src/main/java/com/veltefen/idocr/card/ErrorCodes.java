/*
 * Translates numeric card-reader error codes into Chinese user messages through a fixed switch.
 * Codes that are not listed get a generic read-failure text with the number embedded.
 */
package com.veltefen.idocr.card;

/**
 * Text of the reader's error codes.
 */
public final class ErrorCodes {

    /**
     * The private constructor blocks instances, so the class is used only through the static
     * lookup.
     */
    private ErrorCodes() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case -13001: return "appId为空";
            case -13002: return "没有NFC权限";
            case -13003: return "appId长度不正确";
            case -13004: return "设备序列号不正确";
            case -13008: return "参数为空";
            case -13009: return "参数不正确";
            case -13010: return "服务器地址无法解析";
            case -13012: return "读卡数据错误";
            case -13015: return "应用包名不正确";
            case -20002: return "appId未授权";
            case -22003: return "请求已过期";
            case -33001: return "卡片指令执行失败";
            // -33003 and -33004 share one message by falling through to the next case.
            case -33003:
            case -33004: return "eID签名失败";
            case -35005: return "查询超时";
            case -35006: return "返回数据不正确";
            case -53001: return "读卡失败，请重新贴卡";
            case -53002: return "连接卡片失败";
            case -53003: return "无法连接读卡服务";
            case -53006: return "未发现卡片";
            case -53007: return "context为空";
            case -53009: return "服务器地址为空";
            case -53010: return "服务器端口不正确";
            case -93002: return "卡片类型不支持";
            case -99012: return "eID载体不可用";
            // For example, getMessage(-1) returns "读卡失败(-1)", so an unlisted code still shows its
            // number to the user.
            default: return "读卡失败(" + code + ")";
        }
    }
}
