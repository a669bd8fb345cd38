/*
 * Drives two card-backed signing flows and reports each outcome through the inherited
 * ResultNotifier hooks and CardChannel.notifyResult. readWebEc and readEidSign check the display
 * text, build a timestamped request packet, fetch a session token, resolve the server host once,
 * and hand a runnable to c_2.e that calls runWebEc or runEidSign. Those methods talk to the card
 * through CardChannel, encrypting the payload with EIDReadCardJNI.encryptJNI and decrypting
 * replies with SM4DecryptJNI. runWebEc then opens a wallet deep link, and the main-looper handler
 * polls the query server through queryServer and resultCallback until success, an error reply or
 * the retry cap. The singleton's public fields carry state between these steps, so a second flow
 * started midway overwrites the first one's ecUuid, counters and signType.
 */
package com.veltefen.idocr.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import cn.eid.mobile.opensdk.openapi.TeIDSignEngine;
import cn.eid.mobile.opensdk.openapi.req.ReqParams;
import cn.eid.mobile.opensdk.openapi.resp.StringResult;
import cn.eid.mobile.opensdk.openapi.resp.TeIDResultCode;

import com.welvilio.sdk.agent.d.a.c_2;
import com.welvilio.sdk.agent.d.a.m;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.jni.EIDReadCardJNI;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class EidSignClient extends ResultNotifier {
    /**
     * Flow code passed to CardChannel.notifyResult on every outcome: "3" for readWebEc and "4" for
     * readEidSign.
     */
    public String signType;
    /**
     * SignPass polls sent in the current flow; runWebEc resets it, and message 60000001 fails with
     * -35005 once it reaches 10.
     */
    public int signCount = 0;
    public int queryPort = 10999;
    /**
     * Random 32-character hex id that runWebEc puts at the front of the encrypted card payload and
     * later sends as serialNumber in every server poll, tying the polls to this card exchange.
     */
    public String ecUuid = "";
    /**
     * The msg of a successful SignPass reply, appended to eidSignUrl when message 658 starts the
     * second wallet step.
     */
    public String receivedData = "";
    public static EidSignClient instance = null;
    public String dataToDisplay;
    public String requestPacket;
    /**
     * EcertResult polls sent in the current flow, capped at 20 in the same way as signCount.
     */
    public int queryCount = 0;
    /**
     * launchWallet appends its payload to the end of these deep links as is, without URL encoding.
     */
    public String eidCodeUrl = "wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.action.geteidcode&request=";
    public String eidSignUrl = "wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.action.eidsign&sign=";
    /**
     * Set by getEidReqPacket and used by performSign, so getEidReqPacket must run first in the
     * same flow.
     */
    public TeIDSignEngine signEngine;
    /**
     * Creates the instance on the first call; the second null check inside the lock stops a caller
     * that waited on the lock from creating another one.
     */
    public static EidSignClient getInstance() {
        if (instance == null) {
            synchronized (EidSignClient.class) {
                if (instance == null) {
                    instance = new EidSignClient();
                }
            }
        }
        return instance;
    }
    /**
     * Local time in the yyyyMMddHHmmss pattern, year down to second with no separators, 14 digits
     * for a four-digit year; a new formatter is built on each call.
     */
    public static String buildTimestamp() {
        SimpleDateFormat format =  new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(System.currentTimeMillis()));
    }
    /**
     * Bound to the main looper, so queued polls and wallet launches run on the main thread;
     * msg.what selects the step of the polling loop.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            c_2.a(this, msg);
            switch (msg.what) {
                case 60000001:
                    // signCount counts polls already sent, so this allows 10 SignPass queries, and
                    // the message that arrives after the tenth fails with -35005.
                    if (signCount < 10) {
                        queryServer(ecUuid, 0);
                    } else {
                        failWithCode(-35005);
                    }
                    break;
                case 60000002:
                    // Same cap for EcertResult polls, at 20 queries.
                    if (queryCount < 20) {
                        queryServer(ecUuid, 1);
                    } else {
                        failWithCode(-35005);
                    }
                    break;
                case 658:
                    // Second wallet step: opens eidSignUrl with the SignPass msg, then tag 1
                    // schedules EcertResult polling.
                    launchWallet(eidSignUrl, receivedData, 1);
                    break;
            }
            c_2.b();
        }
    };
    /**
     * Handles each poll reply; type is the tag queryServer set, "sign" for SignPass and anything
     * else for EcertResult. The reply is JSON with result and msg: result Y with an empty msg
     * means not ready and schedules another poll, Y with a msg moves on, and any other result
     * turns msg into an error code.
     */
    public ReadListener resultCallback = new ReadListener() {
        @Override
        public void onSuccess(String type, String result) {
            try {
                Logger2.log(" type " + type + "     onSuccess " + result, Logger2.INFO);
                if(!TextUtils.isEmpty(result)){
                    JSONObject object = new JSONObject(result);
                    Logger2.log("eid:" + object.get("result").toString(), Logger2.INFO);
                    if ("sign".equals(type)) {
                        if (object.has("result") && "Y".equals(object.get("result").toString())) {
                            if (TextUtils.isEmpty(object.getString("msg"))) {
                                // Not ready yet: poll SignPass again in 500 ms.
                                handler.sendEmptyMessageDelayed(60000001, 500L);
                            } else {
                                receivedData = object.getString("msg");
                                // The wallet launch is deferred to the main-looper handler instead
                                // of being started from this callback.
                                handler.sendEmptyMessageDelayed(658, 500L);

                            }
                        } else {
                            failWithCode(parseErrorCode(object.getString("msg")));
                        }
                    } else {
                        if (object.has("result") && "Y".equals(object.get("result").toString())) {
                            if (TextUtils.isEmpty(object.getString("msg"))) {
                                handler.sendEmptyMessageDelayed(60000002, 1000L);
                            } else {
                                //success
                                ResultDispatcher.getInstance().notifyReadSuccess(new VeltefenResult(AppConfig2.sessionToken));
                                CardChannel.getInstance().notifyResult(999, signType);
                            }
                        } else {
                            failWithCode(parseErrorCode( object.getString("msg")));
                        }
                    }
                }else{
                    Logger2.log("result为空:" + result, Logger2.INFO);
                    // An empty body and, in the catch below, any JSON or parse failure both end as
                    // -35006.
                    failWithCode(-35006);
                }

            } catch (Exception e) {
                Logger2.log(e);
                failWithCode(-35006);
            }
        }
        @Override
        public void onFail(String errorCode) {
            Logger2.log("onFail  " + errorCode, Logger2.INFO);
            // errorCode must be a decimal string; its value goes to failWithCode unchanged.
            failWithCode(Integer.parseInt(errorCode));
        }
    };

    /**
     * Turns a card or server error string into a negative int. "22003" and "20002" get a leading
     * minus; otherwise every F becomes a minus, so "F01234" gives -1234. Only a single leading F
     * gives a number that parses.
     */
    public final int parseErrorCode(String errorCodeStr){
        if(errorCodeStr.equals("22003") || errorCodeStr.equals("20002")){
            errorCodeStr = "-" + errorCodeStr;
        }
        Logger2.log(" 错误码   "+ errorCodeStr, Logger2.INFO);
        return Integer.parseInt(errorCodeStr.replaceAll("F","-"));
    }
    public final String getEidReqPacket(){

        // Asks the eID engine for a request packet and returns "" on any result code other than
        // RC_00, which runEidSign reports as -33003.
        ReqParams params = new ReqParams();
        params.setServiceId("dsfdsfsf");
        // Kept in signEngine because performSign has to use the same engine.
        signEngine = TeIDSignEngine.eID_GetInstance(AppConfig2.context);
        StringResult stringResult = new StringResult();
        //获取eID请求数据包
        long code = signEngine.eID_GetInfo(params, stringResult);
        if (TeIDResultCode.RC_00.getIndex() != code) {
            return  "";
        }else{
            return stringResult.data;
        }
    }
    /**
     * Every failure path reports twice: to the dispatcher through onFailed, and to CardChannel
     * with the current signType.
     */
    public final void failWithCode(int errorCode) {
        onFailed(errorCode);
        CardChannel.getInstance().notifyResult(errorCode, signType);
    }

    /**
     * Sends {queryType, serialNumber} to the query service at hostAddress:queryPort. resultType 0
     * polls SignPass and counts in signCount, and 1 polls EcertResult and counts in queryCount;
     * the tag routes the reply inside resultCallback.
     */
    public final void queryServer(String serialNumber, int resultType) {
        try {
            // hostAddress is the IP that readWebEc or readEidSign resolved and cached.
            String url = "http://" + AppConfig2.hostAddress + ":" + queryPort + "/idocr-dataquery/query/signpass.do";
            JSONObject jsonObject = new JSONObject();
            String type;
            if (resultType == 0) {
                type = "SignPass";
                signCount++;
            } else {
                type = "EcertResult";
                queryCount++;
            }
            jsonObject.put("queryType", type);
            jsonObject.put("serialNumber", serialNumber);
            HttpRequest httpClient = HttpRequest.create().url(url);
            // The counters are bumped before sending, so the caps count attempts, not replies.
            httpClient.tag(resultType == 0 ? "sign" : "dataquery")
                    .body(m.c(jsonObject))
                    .listener(resultCallback)
                    .send();
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    /**
     * Same as readWebEc without a period, so the flow later goes through both wallet steps.
     */
    public void startSign(String sequenceId, String dataToBeDisplayed) {
        readWebEc(sequenceId, dataToBeDisplayed, null);
    }

    /**
     * Opens the deep link url+pass; NEW_TASK lets a non-Activity context start it. It then
     * schedules the next poll: tag 0 polls SignPass after 1 s, and any other tag polls EcertResult
     * after 3 s.
     */
    public final void launchWallet(String url, String pass, int tag) {

        Logger2.log("pass:" + pass, Logger2.INFO);
        url = url + pass;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AppConfig2.context.startActivity(intent);

        if (tag == 0) {
            handler.sendEmptyMessageDelayed(60000001, 1000L);
        } else {
            handler.sendEmptyMessageDelayed(60000002, 3000L);
        }
    }

    /**
     * Entry point of the web EC flow. It clears the shared busy and lastResult state and sets
     * signType 3, then rejects empty display text with -13008 and text over 140 characters with
     * -13009 before reporting start. The card work happens in runWebEc, called from the runnable
     * handed to c_2.e. A SecurityException maps to -13002, and any other exception here maps to
     * -53001.
     */
    public void readWebEc(String sequenceId, String dataToBeDisplayed, String period) {
        try {
            Logger2.log("readWebEC  sequenceId=" + sequenceId + "     dataToBeDisplayed=" + dataToBeDisplayed, Logger2.DEBUG);
            Logger2.log("   厂商   " + Build.MANUFACTURER, Logger2.INFO);
            AppConfig2.busy = false;
            AppConfig2.lastResult = null;
            signType = "3";
            // When not ready, AppConfig2.lastErrorCode holds the reason and is reported unchanged.
            if (AppConfig2.isReady()) {
                if (TextUtils.isEmpty(dataToBeDisplayed)) {
                    failWithCode(-13008);
                    return;
                }
                if (dataToBeDisplayed.length() > 140) {
                    failWithCode(-13009);
                    return;
                }
                onStart();
                Logger2.log("  readWEBECImpl   读卡开始  ", Logger2.DEBUG);
                dataToDisplay = dataToBeDisplayed;
                requestPacket = buildRequestPacket(sequenceId, dataToBeDisplayed, period);
                // The token becomes rid in runWebEc and is also the value reported on final
                // success.
                AppConfig2.sessionToken = DeviceInfo3.getToken();
                if (TextUtils.isEmpty(AppConfig2.sessionToken)) {
                    onFailed(-13004);
                    return;
                }
                c_2.e(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // hostName is resolved only while hostAddress is empty; the IP stays
                        // cached for later flows and polls, and it is set back to null on failure
                        // so the next call retries.
                        if (TextUtils.isEmpty(AppConfig2.hostAddress)) {
                            try {
                                AppConfig2.hostAddress = InetAddress.getByName(AppConfig2.hostName).getHostAddress();
                                AppConfig2.lastErrorCode = 0;
                            } catch (UnknownHostException e) {
                                AppConfig2.lastErrorCode = -13010;
                                Logger2.log(e);
                                AppConfig2.hostAddress = null;
                                onFailed(AppConfig2.lastErrorCode);
                                return;
                            }
                        }
                        // seid is randomPrefix followed by repeatLowerFab of the remaining length
                        // up to 32, so a 12-character prefix asks for 20.
                        String seid = AppConfig2.randomPrefix + StringUtils.repeatLowerFab((32 - AppConfig2.randomPrefix.length()));
                        runWebEc(AppConfig2.appId, AppConfig2.sessionToken, seid, requestPacket, dataToDisplay, period);
                    }
                }));
            } else {
                failWithCode(AppConfig2.lastErrorCode);
            }
        } catch (SecurityException ex) {
            failWithCode(-13002);
            Logger2.log(ex);
        } catch (Exception e) {
            failWithCode(-53001);
            Logger2.log(e);
        }
    }

    /**
     * Builds timestamp:sequenceId:appId:display:123, using a random 32-character hex UUID when
     * sequenceId is empty. Fields are joined as is, so a colon inside the display text adds an
     * extra field.
     */
    public static String buildRequestPacket(String sequenceId, String dataToBeDisplayed, String period) {
        String requestString = "";
        if (!TextUtils.isEmpty(sequenceId)) {
            requestString = buildTimestamp() + ":" + sequenceId + ":" + AppConfig2.appId + ":" + dataToBeDisplayed + ":123";
        } else {
            requestString = buildTimestamp() + ":" + UUID.randomUUID().toString().replace("-", "") + ":" + AppConfig2.appId + ":" + dataToBeDisplayed + ":123";
        }
        return requestString;
    }

    /**
     * Entry point of the eID sign flow, with the same reset, checks and host lookup as readWebEc,
     * but with signType 4 and runEidSign on the card side; the name, person code and person type
     * go into the card payload.
     */
    public void readEidSign(String sequenceId, String dataToBeDisplayed, String eidUserName, String eidPersonCode, String eidPersonType) {
        try {
            AppConfig2.busy = false;
            AppConfig2.lastResult = null;
            signType = "4";
            if (AppConfig2.isReady()) {
                if (TextUtils.isEmpty(dataToBeDisplayed)) {
                    failWithCode(-13008);
                    return;
                }
                if (dataToBeDisplayed.length() > 140) {
                    failWithCode(-13009);
                    return;
                }
                onStart();
                Logger2.log("  readeIDSign   读卡开始  ", Logger2.DEBUG);
                dataToDisplay = dataToBeDisplayed;
                requestPacket = buildRequestPacket(sequenceId, dataToBeDisplayed, null);
                AppConfig2.sessionToken = DeviceInfo3.getToken();
                c_2.e(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(AppConfig2.hostAddress)) {
                            try {
                                AppConfig2.hostAddress = InetAddress.getByName(AppConfig2.hostName).getHostAddress();
                                AppConfig2.lastErrorCode = 0;
                            } catch (UnknownHostException e) {
                                AppConfig2.lastErrorCode = -13010;
                                Logger2.log(e);
                                AppConfig2.hostAddress = null;
                                onFailed(AppConfig2.lastErrorCode);
                                return;
                            }
                        }
                        String seid = AppConfig2.randomPrefix + StringUtils.repeatLowerFab((32 - AppConfig2.randomPrefix.length()));
                        runEidSign(AppConfig2.appId, AppConfig2.sessionToken, seid, requestPacket,
                                dataToDisplay, eidUserName, eidPersonCode, eidPersonType);
                    }
                }));
            } else {
                failWithCode(AppConfig2.lastErrorCode);
            }
        } catch (SecurityException ex) {
            failWithCode(-13002);
            Logger2.log(ex);
        } catch (Exception e) {
            failWithCode(-53001);
            Logger2.log(e);
        }
    }

    /**
     * Card side of the web EC flow: it checks the card, sends command 23 with the ids, transmits
     * the encrypted payload, reads the reply in numbered chunks and opens the wallet with them.
     * Every failure ends in failWithCode, and exceptions map to -53001.
     */
    public final void runWebEc(String ecid, String rid, String eid, String requestPacket,
                          String dataToDisplay, String period) {
        try {
            Logger2.log("web EC   cid=" + ecid + "   reqid=" + rid + "   seid=" + eid
                    + "   dataToBeDisplayed=" + dataToDisplay + "    dataToSign=" + requestPacket, Logger2.INFO);
            int result = CardChannel.getInstance().checkStatus();
            if (result != 0) {
                failWithCode(result);
                return;
            } else {
                // Any non-zero result from sendCommand is reported as the error code.
                result = CardChannel.getInstance().sendCommand(ecid, rid, eid, System.currentTimeMillis(), "23");
                if (result == 0) {
                    String encryptStr = "";
                    // Counters and ecUuid are reset here, before any poll for this flow can be
                    // scheduled.
                    queryCount = 0;
                    signCount = 0;
                    ecUuid = UUID.randomUUID().toString().replace("-", "");
                    Logger2.log("    ecUUID+dataToSign++dataToBeDisplayed   " + ecUuid + ";" + requestPacket + ";" + dataToDisplay, Logger2.INFO);
                    Logger2.log("str2HexStr   3   " + StringUtils.utf8ToHex(ecUuid + ";" + requestPacket + ";" + dataToDisplay), Logger2.INFO);
                    // The payload is ecUuid;requestPacket;display, plus ;period when a period is
                    // given, hex-encoded as UTF-8 before encryption.
                    if (TextUtils.isEmpty(period)) {
                        encryptStr = EIDReadCardJNI.getInstance().encryptJNI(StringUtils.utf8ToHex(ecUuid + ";" + requestPacket + ";" + dataToDisplay),
                                1, AppConfig2.cryptoIndex);
                    } else {
                        encryptStr = EIDReadCardJNI.getInstance().encryptJNI(StringUtils.utf8ToHex(ecUuid + ";" + requestPacket + ";" + dataToDisplay + ";" + period),
                                1, AppConfig2.cryptoIndex);
                    }
                    Logger2.log("web EC    encryptStr=" + encryptStr, Logger2.INFO);
                    String businessResult = CardChannel.getInstance().transceive(StringUtils.hexToBytes(encryptStr));
                    Logger2.log("web EC    result=" + businessResult, Logger2.INFO);

                    // The first reply is decrypted and read back as text: it is either a chunk
                    // header, an F error code, or otherwise the raw reply is parsed as an error.
                    byte[] bbf = EIDReadCardJNI.getInstance().SM4DecryptJNI(businessResult, 0);
                    Logger2.log(" bbf " + bbf.length, Logger2.INFO);

                    String resultStrF = StringUtils.bytesToHex(bbf);
                    Logger2.log(" readWEBECFun 业务数据解密   resultStrF  " + resultStrF, Logger2.INFO);
                    resultStrF = StringUtils.hexToString(resultStrF);
                    Logger2.log(" resultStrF resultStrF=" + resultStrF, Logger2.INFO);
                    StringBuilder receiveData = new StringBuilder();
                    // The header is 000000, then two decimal digits of chunk count, then the total
                    // length in decimal: 000000030150 means 3 chunks adding up to 150 characters.
                    if (!TextUtils.isEmpty(resultStrF) && resultStrF.startsWith("000000") && resultStrF.length() > 6) {
                        Logger2.log("web EC   resultStrF= " + resultStrF, Logger2.INFO);
                        String num = resultStrF.substring(6, 8);
                        String lenth = resultStrF.substring(8);
                        int recordCount = Integer.parseInt(num);
                        int dataLenth = Integer.parseInt(lenth);
                        Logger2.log("web EC   getNum = " + recordCount + "   dataLen = " + dataLenth, Logger2.INFO);
                        for (int i = 1; i <= recordCount; i++) {
                            // Chunk i is requested as FFFFFF plus i in two decimal digits, e.g.
                            // FFFFFF02 for the second; the two-digit count keeps i at 99 or below.
                            String res = CardChannel.getInstance().transceive(StringUtils.hexToBytes("FFFFFF" + formatTwoDigits(i)));
                            Logger2.log(" 解密完数据  1 " + res, Logger2.INFO);
                            bbf = EIDReadCardJNI.getInstance().SM4DecryptJNI(res, 0);
                            Logger2.log(" 解密完数据  2 " + bbf.length, Logger2.INFO);
                            String temp = new String(bbf, "utf-8");
                            Logger2.log(" 解密完数据  3 " + temp, Logger2.INFO);
                            if (TextUtils.isEmpty(temp)) {
                                failWithCode(parseErrorCode(temp));
                                return;
                            }
                            // A 6-character chunk starting with F is an error code from the card
                            // and aborts the whole read.
                            if (temp.startsWith("F") && temp.length() == 6) {
                                failWithCode(parseErrorCode(temp));
                                return;
                            } else {
                                receiveData.append(temp);
                            }
                        }
                        // Released once all chunks have been read.
                        CardChannel.getInstance().releaseResources();
                        Logger2.log("web EC   receiveData = " + receiveData.toString(), Logger2.INFO);
                        if (TextUtils.isEmpty(period)) {
                            // The total is compared in Java chars against the header length; any
                            // mismatch gives -35006 and no wallet launch.
                            if (receiveData.length() != dataLenth) {
                                Logger2.log("web EC receiveData length: " + receiveData.length()+" receiveData = "+receiveData.toString() + "........dataLen:" + dataLenth, Logger2.INFO);
                                failWithCode(-35006);
                            } else {
                                Logger2.log("web EC   do  wallet 1  ", Logger2.INFO);
                                // Without a period, tag 0 polls SignPass first, and message 658
                                // then starts the second wallet step.
                                launchWallet(eidCodeUrl, receiveData.toString(), 0);
                            }
                        } else {
                            if (receiveData.length() != dataLenth) {
                                Logger2.log("web EC receiveData length: " + receiveData.length()+" receiveData = "+receiveData.toString() + "........dataLen:" + dataLenth, Logger2.INFO);
                                failWithCode(-35006);
                            } else {
                                Logger2.log("web EC   do  wallet 1  url ", Logger2.INFO);
                                // With a period, tag 1 skips SignPass and polls EcertResult
                                // directly.
                                launchWallet(eidCodeUrl, receiveData.toString(), 1);
                            }
                        }
                        return;
                    } else if (!TextUtils.isEmpty(resultStrF) && resultStrF.startsWith("F")) {
                        //错误码
                        Logger2.log("web EC   错误1    ", Logger2.INFO);
                        failWithCode(parseErrorCode(resultStrF));
                    } else {
                        if (!TextUtils.isEmpty(businessResult) && businessResult.startsWith("F")) {
                            Logger2.log("web EC   错误1    ", Logger2.INFO);
                            failWithCode(parseErrorCode(businessResult));
                        } else {
                            Logger2.log("web EC   错误2    ", Logger2.INFO);
                            failWithCode(parseErrorCode(businessResult));
                        }

                    }
                } else {
                    failWithCode(result);
                }
            }
        } catch (Exception e) {
            failWithCode(-53001);
            Logger2.log(e);
        }
    }

    /**
     * Card side of the eID sign flow. After checking the optional name and person code, the card
     * and the calling app's package, it sends command 42, gets a request packet from the eID
     * engine, sends the combined payload to the card and hands the decrypted reply to performSign.
     * A non-empty sign packet is reported through onSignSuccess.
     */
    public final void runEidSign(String cid, String rid, String eid, String requestPacketStr, String dataToBeDisplayedStr,
                            String eidUserName, String eidPersonCode, String eidPersonType) {
        try {
            if (!TextUtils.isEmpty(eidUserName) && eidUserName.length() > 30 && eidUserName.contains(";") && eidUserName.contains("#")) {
                failWithCode(-13009);
                return;
            }
            // Name and person code must be given together or both left empty; one without the
            // other gives -13009.
            if (TextUtils.isEmpty(eidUserName) && !TextUtils.isEmpty(eidPersonCode) || !TextUtils.isEmpty(eidUserName) && TextUtils.isEmpty(eidPersonCode)) {
                failWithCode(-13009);
                return;
            }
            // A person code longer than 18 characters gives -13009.
            if (!TextUtils.isEmpty(eidPersonCode) && eidPersonCode.length() > 18) {
                failWithCode(-13009);
                return;
            }
            Logger2.log("eIDSign   cid=" + cid + "   reqid=" + rid + "   seid=" + eid, Logger2.INFO);
            String businessResult = "";
            int cardStatus = CardChannel.getInstance().checkStatus();
            if (cardStatus != 0) {
                failWithCode(cardStatus);
                return;
            }
            String appPackage = AppConfig2.getAppPackage();
            Logger2.log("eIDSign   appPackage " + appPackage, Logger2.INFO);
            if (TextUtils.isEmpty(appPackage)) {
                Logger2.log("eIDSign   appPackage 失败  ", Logger2.INFO);
                failWithCode(-13015);
                return;
            }

            Logger2.log("cid" + cid + "reqid" + rid + "seid" + eid, Logger2.INFO);
            int result = -1;
            String eIDReqPacket = "";
            result = CardChannel.getInstance().sendCommand(cid, rid, eid, System.currentTimeMillis(), "42");

            if (result == 0) {
                // This call also sets signEngine, which performSign below relies on.
                eIDReqPacket = getEidReqPacket();
                Logger2.log("eIDSign   eIDReqPacket  " + eIDReqPacket, Logger2.INFO);
                if (TextUtils.isEmpty(eIDReqPacket)) {
                    Logger2.log("eIDSign   eIDReqPacket 失败  ", Logger2.INFO);
                    failWithCode(-33003);
                    return;
                } else {
                    // Fields are joined with ';'. The request packet is Base64-encoded so it adds
                    // no ';' of its own, and an empty name or code becomes N/A.
                    String contentTemp = Base64.encodeToString(requestPacketStr.getBytes(), Base64.NO_WRAP) + ";" + dataToBeDisplayedStr + ";" + eIDReqPacket + ";" + appPackage + ";" + eidPersonType + ";" +
                            (TextUtils.isEmpty(eidUserName) ? "N/A" : eidUserName.trim()) + ";" + (TextUtils.isEmpty(eidPersonCode) ? "N/A" : eidPersonCode.trim());
                    contentTemp = StringUtils.utf8ToHex(contentTemp);

                    String encryptStr = EIDReadCardJNI.getInstance().encryptJNI(contentTemp, 1, AppConfig2.cryptoIndex);

                    Logger2.log("eIDSign   encryptStr=" + encryptStr, Logger2.INFO);

                    //发送数据并获取返回
                    businessResult = CardChannel.getInstance().transceive(StringUtils.hexToBytes(encryptStr));
                    Logger2.log("eIDSign   result= " + businessResult, Logger2.INFO);
                    // Released right after this single exchange, before the reply is processed.
                    CardChannel.getInstance().releaseResources();

                    byte[] bbf = EIDReadCardJNI.getInstance().SM4DecryptJNI(businessResult, 0);
                    Logger2.log(" eIDSign  bbf " + bbf.length, Logger2.INFO);

                    String resultStrF = StringUtils.bytesToHex(bbf);
                    Logger2.log(" eIDSign 业务数据解密   resultStrF  " + resultStrF, Logger2.INFO);

                    resultStrF = StringUtils.hexToString(resultStrF);
                    Logger2.log(" eIDSign  resultStrF " + resultStrF, Logger2.INFO);

                    // A 6-character reply starting with F is an error code: F12345 becomes -12345.
                    if (!TextUtils.isEmpty(resultStrF) && resultStrF.length() == 6 && resultStrF.startsWith("F")) {
                        failWithCode(Integer.parseInt(resultStrF.replace("F", "-")));
                        return;
                    }
                    Logger2.log(" eIDSign resultStrF :" + resultStrF, Logger2.INFO);
                    String eidSignPacket = performSign(resultStrF);
                    Logger2.log(" eIDSign  eidSigmPacket " + eidSignPacket, Logger2.INFO);

                    if (TextUtils.isEmpty(eidSignPacket)) {
                        failWithCode(-33004);
                    } else {
                        // rid is the session token that readEidSign passed in, so that token
                        // reaches onSignSuccess as sequenceId.
                        onSignSuccess(rid, eidSignPacket);
                    }
                    return;
                }
            } else {
                failWithCode(result);
            }
        } catch (Exception e) {
            failWithCode(-53001);
            Logger2.log(e);
        }
    }
    /**
     * Returns the sign packet for the card reply, or "" on any engine result other than RC_00,
     * which runEidSign reports as -33004.
     */
    public final String performSign(String requestData){
        StringResult stringResult = new StringResult();
        long code = signEngine.eID_PerformSign(requestData, stringResult);
        if (TeIDResultCode.RC_00.getIndex() != code) {
            Logger2.log("getSignPacketError" + signEngine.eID_GetLastError(), Logger2.INFO);
            return "";
        }else{
            return stringResult.data;
        }
    }

    /**
     * Pads to at least two digits: 3 gives 03, and 12 stays 12.
     */
    public static String formatTwoDigits(int decNum) {
        DecimalFormat format = new DecimalFormat("00");
        return format.format(decNum);
    }
}
