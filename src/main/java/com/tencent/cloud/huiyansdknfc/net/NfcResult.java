/*
 * Serializable holder for a server result: the top-level code and msg, bizSeqNo and orderNo, plus
 * a separate resultCode and resultMsg pair; toString prints all six.
 */
package com.tencent.cloud.huiyansdknfc.net;

import java.io.Serializable;

public class NfcResult implements Serializable{

    public String code;
    public String msg;
    public String bizSeqNo;      //后台返回交易序列号
    public String orderNo;
    public String resultCode;
    public String resultMsg;

    @Override
    public String toString() {
        return "NfcResult{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", bizSeqNo='" + bizSeqNo + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }
}
