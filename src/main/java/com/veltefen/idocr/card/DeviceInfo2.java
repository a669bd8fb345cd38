/*
 * Collects device and network facts from Android system services and Build. buildRequestInfo joins
 * them with card-reading results and AppConfig2 settings into one brace-wrapped string of
 * single-quoted key/value pairs; every other method here is a helper it calls. No state is kept,
 * so each call rereads the system values.
 */
package com.veltefen.idocr.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.veltefen.idocr.sdk.VelteFenSESDK;

public class DeviceInfo2 {

    public static String getBrand() {
        return Build.BRAND;
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        String str = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // No connectivity service, no active network, or a network that is not connected all give
        // the empty string.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return str;
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Network types other than Wi-Fi and mobile, such as Ethernet, also give the empty string.
        if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return str;
        }
        String subtypeName = activeNetworkInfo.getSubtypeName();
        switch (activeNetworkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Subtypes not listed above are matched by name: three named 3G systems map to "3G",
            // and any other subtype name is returned unchanged.
            default:
                if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                    return "3G";
                }
                return subtypeName;
        }
    }

    /**
     * Field order is fixed and values are appended without escaping, giving text like
     * {carrierOperator:'…',netWorkType:'WIFI',…}. A null carrier name appears as the text null.
     */
    public static String buildRequestInfo(Context context, String cardIdInfo, String requestId, long readCardTime,
            int readCardState, long readCardTimeLong, String documentType, int paddingMode) {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("carrierOperator:'").append(getCarrierName(context)).append("'");
        sb.append(",").append("netWorkType:'").append(getNetworkType(context)).append("'");
        sb.append(",").append("sysVersion:'").append(getOsVersion()).append("'");
        sb.append(",").append("tProduct:'").append(getBrand()).append("'");
        sb.append(",").append("cIdInfo:'").append(cardIdInfo).append("'");
        sb.append(",").append("tNum:'").append(getModel()).append("'");
        sb.append(",").append("sysInfo:'Android'");
        // tld and reqId both come from requestId: tld drops the AppConfig2 offset prefix and may
        // drop a trailing "fa", while reqId is the full id.
        sb.append(",").append("tld:'").append(stripPadding(requestId, paddingMode)).append("'");
        sb.append(",").append("reqId:'").append(requestId).append("'");
        sb.append(",").append("documentType:'").append(documentType).append("'");
        sb.append(",").append("sdkVersion:'").append(VelteFenSESDK.getSDKVersion()).append("'");
        sb.append(",").append("rCardTime:'").append(readCardTime).append("'");
        sb.append(",").append("rCardState:'").append(readCardState).append("'");
        sb.append(",").append("package:'").append(AppConfig2.getPackageName()).append("'");
        sb.append(",").append("business_id:'").append(AppConfig2.businessId).append("'");
        sb.append(",").append("r_delay:'").append(AppConfig2.readDelay).append("'");
        sb.append(",").append("rCardTimeLong:'").append(readCardTimeLong).append("'");
        sb.append("}");
        return sb.toString();
    }

    /**
     * A null requestId or an offset beyond the length is logged and gives "".
     */
    public static String stripPadding(String requestId, int paddingMode) {
        String result = "";
        try {
            result = requestId.substring(AppConfig2.getRequestIdOffset());
            // Only with paddingMode 0 is a final "fa" removed, for example "x1y2fa" becomes
            // "x1y2". Only this two-character suffix is checked, so an id ending in "fab" or "f"
            // is kept whole.
            if (result.endsWith("fa") && paddingMode == 0) {
                return result.substring(0, result.length() - 2);
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
        return result;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String simOperator = telephonyManager != null ? telephonyManager.getSimOperator() : null;
        // Without a telephony service or a SIM operator code the result is null, not a label.
        if (simOperator == null) {
            return null;
        }
        // Maps the SIM's operator code to a Chinese-language carrier label: 46000 and 46002 share
        // one label, 46001 and 46003 each have their own, and any other code gets the fallback
        // label.
        return simOperator.equals("46000") || simOperator.equals("46002") ? "中国移动" : simOperator.equals("46001") ? "中国联通" : simOperator.equals("46003") ? "中国电信" : "其他";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
