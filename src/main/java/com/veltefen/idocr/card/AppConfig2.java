package com.veltefen.idocr.card;

import android.content.Context;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

/**
 * The reader's settings and the state of the read in progress. initReader sets the eID server
 * (ip, port), the app id (uid) and the environment (envType); the readers share the rest.
 */
public final class AppConfig2 {

    private AppConfig2() {
    }

    /** envType of a type B card (the resident ID card); other values mean type A. */
    public static final int typeB = 1;

    public static Context context;
    public static Context appContext;
    public static String ip;
    public static int port;
    public static String uid;
    public static int envType;
    public static boolean isTypeB;
    public static int initErrorCode = -53009;
    public static int lastErrorCode;
    public static int errorCode;
    public static boolean stopped;
    public static boolean released;
    public static boolean reading;

    /** The eID server by name, as the travel and sign readers resolve it, and its address once resolved. */
    public static String serverHost;
    public static String serverIp;
    public static String hostName;
    public static String hostAddress;

    public static String appId;
    public static String appType = "0";
    public static String keyPrefix = "";
    public static String reqPrefix = "";
    public static String randomPrefix = "";
    public static String cid = "";
    public static String businessId = "";
    public static String channelCode = "00";
    public static String dataLength = "0000";
    public static String dataContent = "";
    public static String algKey;
    public static String paymentData;
    public static boolean needDecrypt;
    public static int encryptKey = 1;
    public static int cryptoIndex = 2;
    public static int protocolVersion = 8;
    public static int readCount;
    public static int readLength = 128;
    public static int readDelay;
    public static boolean readPicture;
    public static boolean photoEnabled;
    public static boolean needAddress;
    public static boolean getDataFromSdk;
    public static boolean rawDataMode;
    public static boolean useDirectChannel;
    public static boolean unionpaySn;
    public static int deviceType = -1;
    public static String deviceSn;
    public static String deviceNo;
    public static Object sdkDevice;
    public static String sessionToken;
    public static String transactionId;

    /** Request ids: of the read in progress, as the server answered it, and its patch (characters 18-19). */
    public static String reqId;
    public static String requestId;
    public static String resultReqId;
    public static String reqIdPatch;
    public static boolean reqIdPatchEnabled;
    public static String topCard;

    public static VelteFenReadCardCallBack readCardCallBack;
    public static VeltefenResult pendingResult;
    public static String lastData;
    public static String lastResult;
    public static boolean finished;
    public static boolean busy;
    public static boolean cardReading;
    public static boolean nfcActive;
    public static boolean nfcRead;
    public static int readStep;
    public static int retryCount;
    public static long startTime;
    public static long lastReadTime;
    public static long lastNfcTime;
    public static long lastSuccessTime;

    /**
     * True once initReader accepted the server and app id; otherwise lastErrorCode tells why. The
     * readers that resolve the server by name take it from here.
     */
    public static boolean isReady() {
        if (initErrorCode != 0 || TextUtils.isEmpty(ip)) {
            lastErrorCode = initErrorCode != 0 ? initErrorCode : -53009;
            return false;
        }
        serverHost = ip;
        hostName = ip;
        if (appContext == null) {
            appContext = context;
        }
        return true;
    }

    /** isReady for the travel reader, which reports errorCode. */
    public static boolean checkConfig() {
        boolean ready = isReady();
        errorCode = ready ? 0 : lastErrorCode;
        return ready;
    }

    /**
     * Closes a command frame after the key field's last digit: the protocol version (3 hex digits)
     * and the app id, in hex.
     */
    public static String getTrailer() {
        return String.format("%03X", protocolVersion) + StringUtils.bytesToHex(TextUtils.isEmpty(uid) ? new byte[0] : uid.getBytes());
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    /** Package of the app asking for an eID signature. */
    public static String getAppPackage() {
        return getPackageName();
    }

    /** Where the request id's prefix ends: the part after it names the request. */
    public static int getRequestIdOffset() {
        return reqPrefix.length();
    }

    /** Where the card-holder part of a request id starts (the last 17 characters). */
    public static int topCardIndex() {
        return Math.max(0, reqId.length() - 17);
    }
}
