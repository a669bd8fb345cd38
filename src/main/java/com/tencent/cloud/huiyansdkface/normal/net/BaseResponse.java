package com.tencent.cloud.huiyansdkface.normal.net;

/**
 * An answer of the SDK's server: code, message and the result.
 */
public class BaseResponse<T> {
    public String code;
    public String msg;
    public String bizSeqNo;
    public T result;
}
