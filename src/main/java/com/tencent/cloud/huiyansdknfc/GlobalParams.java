/*
 * Keeps session values as static fields shared by the whole process, read and written through
 * static getters and setters, so every caller sees the last value set by any other. Nothing here
 * resets them, and each getter returns null until its setter has run. ReportHelper reads the app
 * id and user id when it builds analytics start parameters, so those two must be set first. The
 * class is abstract and adds no instance state to BaseParam.
 */
package com.tencent.cloud.huiyansdknfc;

import com.tencent.cloud.huiyansdkface.normal.net.BaseParam;

/**
 * Global Data
 */

public abstract class GlobalParams extends BaseParam {
    /**
     * Only ocrId is volatile and no setter takes a lock, so for every other field a value written
     * on one thread has no visibility guarantee for a reader on another thread.
     */
    private static String userId;
    private static String appId;
    private static String nonce;
    private static String version;

    private static String cardType;

    private static String bizeSeqNo;

    private static String sign;
    /**
     * Volatile, so a write from one thread is seen by the next read of this field on any other
     * thread.
     */
    private static volatile String ocrId;
    private static String orderNo;
    private static String name;
    private static String deviceInfo;

    private static String ocrCertId;
    private static String reqId;

    private static String vehicleLicenseSide;
    private static String csrfToken;

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        GlobalParams.userId = userId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        GlobalParams.appId = appId;
    }

    public static String getNonce() {
        return nonce;
    }

    public static void setNonce(String nonce) {
        GlobalParams.nonce = nonce;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        GlobalParams.version = version;
    }

    public static String getCardType() {
        return cardType;
    }

    public static void setCardType(String cardType) {
        GlobalParams.cardType = cardType;
    }

    public static void setBizeSeqNo(String bizeSeqNo) {
        GlobalParams.bizeSeqNo = bizeSeqNo;
    }


    public static String getSign() {
        return sign;
    }

    public static void setSign(String sign) {
        GlobalParams.sign = sign;
    }

    public static String getOcrId() {
        return ocrId;
    }

    public static void setOcrId(String ocrId) {
        GlobalParams.ocrId = ocrId;
    }

    public static String getOrderNo() {
        return orderNo;
    }

    public static void setOrderNo(String orderNo) {
        GlobalParams.orderNo = orderNo;
    }

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        GlobalParams.name = name;
    }

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static void setDeviceInfo(String deviceInfo) {
        GlobalParams.deviceInfo = deviceInfo;
    }

    public static String getOcrCertId() {
        return ocrCertId;
    }

    public static void setOcrCertId(String ocrCertId) {
        GlobalParams.ocrCertId = ocrCertId;
    }

    public static String getReqId() {
        return reqId;
    }

    public static void setReqId(String reqId) {
        GlobalParams.reqId = reqId;
    }

    public static String getVehicleLicenseSide() {
        return vehicleLicenseSide;
    }

    public static void setVehicleLicenseSide(String vehicleLicenseSide) {
        GlobalParams.vehicleLicenseSide = vehicleLicenseSide;
    }

    public static String getCsrfToken() {
        return csrfToken;
    }

    public static void setCsrfToken(String csrfToken) {
        GlobalParams.csrfToken = csrfToken;
    }
}
