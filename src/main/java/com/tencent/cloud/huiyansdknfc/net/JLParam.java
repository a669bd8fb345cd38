/*
 * Plain holder for six string settings, carried as the jlParam field of LoginRequestEn.Result;
 * toString prints all six in quotes, with a null field shown as null.
 */
package com.tencent.cloud.huiyansdknfc.net;

public class JLParam {

    public String nfcAppId;
    public String nfcServiceIp;
    public String nfcServicePort;
    public String envCode;
    public String mode;
    public String cardType;

    @Override
    public String toString() {
        return "JLParam{" +
                "nfcAppId='" + nfcAppId + '\'' +
                ", nfcServiceIp='" + nfcServiceIp + '\'' +
                ", nfcServicePort='" + nfcServicePort + '\'' +
                ", envCode='" + envCode + '\'' +
                ", mode='" + mode + '\'' +
                ", cardType='" + cardType + '\'' +
                '}';
    }
}
