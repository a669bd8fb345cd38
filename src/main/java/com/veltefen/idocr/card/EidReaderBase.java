/*
 * Base reader that checks init parameters into AppConfig2 and reports reader events to listeners
 * on the main thread. Each notify method updates shared state, posts a Message with an event code
 * to handler, and the handler then calls resultListener or initListener. Read events (start, apdu,
 * success, failure, sign) are dropped both at posting and at handling when AppConfig2.stopped is
 * set, so a stop between the two suppresses the callback; init events ignore stopped. initReader
 * must run first: it clears stopped and stores ip, port, uid and envType for the send code, and
 * setResultListener supplies the read callbacks.
 */
package com.veltefen.idocr.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EidReaderBase implements VelteFenSE {

    public OnGetResultListener resultListener;
    public OnEidInitListener initListener;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posted
     * the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            com.welvilio.sdk.agent.d.a.c_2.a(this, msg);
            // Codes: 10000001 start, 10000002 apdu, 30000003 read success with a VeltefenResult in
            // obj, 50000005 sign success with a JSON string in obj, 20000000 init success,
            // 90000009 read failure with code in arg1, 90000010 read failure with text in obj,
            // 21111111 init failure with code in arg1. Other codes do nothing.
            switch (msg.what) {
                case 10000001:
                    //开始
                    if (resultListener != null && !AppConfig2.stopped) {
                        Logger2.log("读卡开始", Logger2.EVENT);
                        resultListener.onStart();
                    }
                    break;
                case 10000002:
                    //指令执行
                    if (resultListener != null && !AppConfig2.stopped) {
                        Logger2.log("指令执行", Logger2.EVENT);
                        resultListener.onApdu();
                    }

                    break;
                case 30000003:
                    //识别成功
                    if (resultListener != null && !AppConfig2.stopped) {
                        VeltefenResult result = (VeltefenResult) msg.obj;
                        if (!TextUtils.isEmpty(AppConfig2.reqId)) {
                            // With patching on, a patch set and a 40-character reqId, characters
                            // 18 and 19 are replaced: substring(0, 18) + patch + substring(20). A
                            // two-character patch keeps the length at 40; a longer one lengthens
                            // reqId.
                            if (AppConfig2.reqIdPatchEnabled && !TextUtils.isEmpty(AppConfig2.reqIdPatch) && AppConfig2.reqId.length() == 40) {
                                AppConfig2.reqId = AppConfig2.reqId.substring(0, 18) + AppConfig2.reqIdPatch + AppConfig2.reqId.substring(20);
                            }
                            result.setReqId(AppConfig2.reqId);
                        }
                        // In raw mode only data beginning with the fixed header, in upper or lower
                        // case, is parsed, and a doubled header at the start is first collapsed to
                        // one. Outside raw mode only data of 512 or 514 characters is parsed;
                        // anything else reaches the listener with no identity set.
                        if(AppConfig2.rawDataMode && !TextUtils.isEmpty(result.getData()) && ((result.getData().startsWith("AAAAAA9669050800009001000400") || result.getData().startsWith("aaaaaa9669050800009001000400")))){

                            if(result.getData().startsWith("AAAAAA9669050800009001000400AAAAAA9669050800009001000400")){
                                //两个头拼接在一起时只保留一个
                                result.setData(result.getData().replace("AAAAAA9669050800009001000400AAAAAA9669050800009001000400", "AAAAAA9669050800009001000400"));

                            }
                            //解析身份信息
                            result.setIdentity(IdentityParser.parse(result.getData()));

                        }else if((!AppConfig2.rawDataMode && !TextUtils.isEmpty(result.getData()) && result.getData().length() == 512) || (!AppConfig2.rawDataMode && !TextUtils.isEmpty(result.getData()) && result.getData().length() == 514)){
                            //解析身份信息
                            result.setIdentity(IdentityParser.parse(result.getData()));
                        }

                        Logger2.log("读卡成功，reqId:" + result.getReqId(), Logger2.EVENT);
                        // The success time is recorded and the patch cleared so the next read does
                        // not reuse it.
                        AppConfig2.lastSuccessTime = System.currentTimeMillis();
                        AppConfig2.reqIdPatch = null;
                        resultListener.onSuccess(result);
                    }
                    break;
                case 50000005:
                    //eID签名成功
                    if (resultListener != null && !AppConfig2.stopped) {
                        String json = (String) msg.obj;
                        Logger2.log("读卡成功，json:" + json, Logger2.EVENT);
                        String reqID = null;
                        String packetData = null;
                        // If parsing fails or a key is missing, the values not yet read stay null
                        // and onSuccess still gets a result built from them.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            reqID = (String) jsonObject.get("reqID");
                            packetData = (String) jsonObject.get("packetData");
                        } catch (JSONException e) {
                            Logger2.logException(e);
                        }
                        AppConfig2.reqIdPatch = null;
                        resultListener.onSuccess(new VeltefenResult(reqID, packetData));
                    }

                    break;
                case 20000000: {
                    //初始化成功
                    OnEidInitListener initListener = EidReaderBase.this.initListener;
                    if (initListener != null) {
                        initListener.onSuccess();
                    }

                    break;
                }
                case 90000009:
                    //读卡失败
                    if (resultListener != null && !AppConfig2.stopped) {
                        int errorCode = msg.arg1;
                        Logger2.log("读卡失败，错误码:" + errorCode, Logger2.EVENT);
                        AppConfig2.reqIdPatch = null;
                        // The message text passed to the listener comes from ErrorCodes for this
                        // code.
                        resultListener.onFailed(errorCode, ErrorCodes.getMessage(errorCode));
                    }
                    break;

                case 90000010:
                    if (resultListener != null && !AppConfig2.stopped) {
                        String errorStr = (String) msg.obj;
                        Logger2.log("读卡失败，错误信息:" + errorStr, Logger2.EVENT);
                        AppConfig2.reqIdPatch = null;
                        // The listener always gets -1 here; the caller's errorCode is only logged
                        // by notifyReadFailedWithMessage.
                        resultListener.onFailed(-1, errorStr);

                    }
                    break;

                case 21111111:
                    //初始化失败
                    if (initListener != null) {
                        int errorCode = msg.arg1;
                        Logger2.log("初始化失败，错误码:" + errorCode, Logger2.EVENT);
                        initListener.onFailed(errorCode);
                    }
                    break;

            }
            com.welvilio.sdk.agent.d.a.c_2.b();
        }
    };

    /**
     * 指令执行
     */

    public void notifyApdu() {
        Logger2.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~指令执行~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", Logger2.EVENT);
        if (AppConfig2.stopped) {
            return;
        }
        // handler is a final field of type Handler created at construction, so the instanceof test
        // is true and the else branch is the path taken, here and in every other notify method.
        if (!(this.handler instanceof Handler)) {
            this.handler.sendEmptyMessage(10000002);
        } else {
            com.welvilio.sdk.agent.d.a.c_2.c(this.handler, 10000002);
        }
    }

    /**
     * 读卡失败
     */

    public void notifyReadFailed(int errorCode) {
        // Unlike notifyApdu and notifyReadStart, this checks stopped before logging.
        if (AppConfig2.stopped) {
            return;
        }
        Logger2.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~读卡失败~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + "错误码:" + errorCode, Logger2.EVENT);
        // NFC is closed and reading cleared before the message is posted, so the reader is
        // released even though the callback runs later on the main thread.
        NfcManager.getInstance().closeNfc();
        AppConfig2.reading = false;
        Message message = new Message();
        message.what = 90000009;
        message.arg1 = errorCode;
        if (!(this.handler instanceof Handler)) {
            this.handler.sendMessage(message);
        } else {
            com.welvilio.sdk.agent.d.a.c_2.d(this.handler, message);
        }
    }

    public void notifyReadFailedWithMessage(int errorCode, String errorStr) {
        if (AppConfig2.stopped) {
            return;
        }
        Logger2.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~读卡失败~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + "错误码:" + errorCode, Logger2.EVENT);
        NfcManager.getInstance().closeNfc();
        AppConfig2.reading = false;
        Message message = new Message();
        message.what = 90000010;
        message.obj = errorStr;
        if (!(this.handler instanceof Handler)) {
            this.handler.sendMessage(message);
        } else {
            com.welvilio.sdk.agent.d.a.c_2.d(this.handler, message);
        }
    }


    public void notifyInitSuccess() {
        //生成本次交易单号
        AppConfig2.transactionId = UUID.randomUUID().toString().replace("-", "");
        if (!(this.handler instanceof Handler)) {
            this.handler.sendEmptyMessage(20000000);
        } else {
            com.welvilio.sdk.agent.d.a.c_2.c(this.handler, 20000000);
        }
    }

    /**
     * 初始化失败
     */

    public void notifyInitFailed(int errorCode) {
        Message message = new Message();
        message.what = 21111111;
        message.arg1 = errorCode;
        if (!(this.handler instanceof Handler)) {
            this.handler.sendMessage(message);
        } else {
            com.welvilio.sdk.agent.d.a.c_2.d(this.handler, message);
        }
    }

    /**
     * 初始化
     */

    public void initReader(Context context, String uid, String remoteAddress, int port, int isB, OnEidInitListener listener) {
        // stopped is cleared first so notifications after init are not dropped. Checks run in
        // order address, port, uid; the first failure stores its code in initErrorCode, reports it
        // and returns, so later parameters are left unchanged.
        AppConfig2.stopped = false;
        if (listener != null) {
            this.initListener = listener;
        }
        if (context == null) {
            notifyInitFailed(-53007);
        }
        AppConfig2.context = context;
        int code = 0;
        // "".endsWith(x) is true only when x is empty, so this rejects a null or empty address.
        if (remoteAddress == null || "".endsWith(remoteAddress)) {
            code = -53009;
            AppConfig2.initErrorCode = code;
            notifyInitFailed(code);
            return;
        }
        // Accepts ports 1 to 65535.
        if (port <= 0 || port > 65535) {
            code = -53010;
            AppConfig2.initErrorCode = code;
            notifyInitFailed(code);
            return;
        }
        // uid must be 7 or 20 characters: empty gives -13001, any other length -13003.
        if (TextUtils.isEmpty(uid)) {
            code = -13001;
            AppConfig2.initErrorCode = code;
            notifyInitFailed(code);
            return;
        } else if (uid.length() != 20 && uid.length() != 7) {
            code = -13003;
            AppConfig2.initErrorCode = code;
            notifyInitFailed(code);
            return;
        }
        //初始化数据清空
        AppConfig2.initErrorCode = 0;
        Logger2.log("初始化ip:" + remoteAddress + ",length:" + remoteAddress.length(), Logger2.EVENT);
        // isB sets isTypeB and is also stored as envType, the value the send methods pass to
        // encryptJNI.
        if (isB == AppConfig2.typeB) {
            AppConfig2.isTypeB = true;
        } else {
            AppConfig2.isTypeB = false;
        }
        AppConfig2.ip = remoteAddress;
        AppConfig2.uid = uid;
        AppConfig2.port = port;
        AppConfig2.envType = isB;
        notifyInitSuccess();
    }

    /**
     * 识别成功
     */

    public void notifyReadSuccess(VeltefenResult result) {
        if (AppConfig2.stopped) {
            return;
        }
        // Data starting with this 20-character prefix has it removed, and the remaining hex is
        // turned into bytes and then text in the platform default charset.
        if (result != null && !TextUtils.isEmpty(result.getData()) && result.getData().startsWith("41414141414141454444")) {
            //去掉前缀后转换数据
            result.setData(new String(StringUtils.hexToBytes(result.getData().substring(20))));
        }
        NfcManager.getInstance().closeNfc();
        AppConfig2.reading = false;
        Logger2.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~读卡成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", Logger2.EVENT);
        Message message = new Message();
        message.what = 30000003;
        message.obj = result;
        if (!(this.handler instanceof Handler)) {
            this.handler.sendMessage(message);
        } else {
            com.welvilio.sdk.agent.d.a.c_2.d(this.handler, message);
        }
    }

    /**
     * 设置回调
     */

    public void setResultListener(OnGetResultListener listener) {
        // Passing null clears the listener, after which the handler skips every read callback.
        if (listener != this.resultListener) {
            this.resultListener = listener;
        }
    }

    /**
     * 签名成功
     */

    public void notifySignSuccess(String reqID, String packetData) {
        if (AppConfig2.stopped) {
            return;
        }
        if (!TextUtils.isEmpty(reqID) && AppConfig2.reqIdPatchEnabled && !TextUtils.isEmpty(AppConfig2.reqIdPatch)) {
            // This checks the length of AppConfig2.reqId, not of reqID, and then splices reqID at
            // characters 18 and 19 only when reqID has at least 20 characters.
            if (AppConfig2.reqId != null && AppConfig2.reqId.length() == 40 && reqID.length() >= 20) {
                reqID = reqID.substring(0, 18) + AppConfig2.reqIdPatch + reqID.substring(20);
            }
        }
        Logger2.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~eID签名成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", Logger2.EVENT);
        AppConfig2.reading = false;
        // The JSON is built and the card channel closed in one try, so a failure in put or close
        // is logged and the message is still posted.
        JSONObject json = new JSONObject();
        try {
            json.put("reqID", reqID);
            json.put("packetData", packetData);
            //关闭卡片通道
            CardChannel.getInstance().close();
        } catch (Exception e) {
            Logger2.logException(e);
        }

        Message message = new Message();
        message.what = 50000005;
        // The handler's 50000005 case casts obj to String, so this value must be a String.
        message.obj = com.welvilio.sdk.agent.d.a.m.c(json);
        if (!(this.handler instanceof Handler)) {
            this.handler.sendMessage(message);
        } else {
            com.welvilio.sdk.agent.d.a.c_2.d(this.handler, message);
        }
    }

    /**
     * 开始读卡
     */

    public void notifyReadStart() {
        // Logs before the stopped check, so the line appears even when the event is dropped.
        Logger2.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~开始读卡~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", Logger2.EVENT);
        if (AppConfig2.stopped) {
            return;
        }
        if (!(this.handler instanceof Handler)) {
            this.handler.sendEmptyMessage(10000001);
        } else {
            com.welvilio.sdk.agent.d.a.c_2.c(this.handler, 10000001);
        }
    }
}
