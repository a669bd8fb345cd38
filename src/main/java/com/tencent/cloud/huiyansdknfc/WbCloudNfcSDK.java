/*
 * Runs a one-shot login for an NFC card-reading session, then opens the reading screen. The caller
 * passes init a Bundle that holds an InputData and an optional nfcTime value. init checks each
 * field into GlobalParams, sets up logging and the HTTP client, and sends an encrypted login
 * request. The decrypted reply fills the reader settings in ReadCardManager and starts its eid
 * setup, whose outcome goes to the NfcLoginListener. startActivityForNfc then opens either a guide
 * screen or the reader screen, depending on the needAuth flag the login returned. The volatile
 * flags canInit and canRecognise keep each stage from being entered twice until a failure, a login
 * reply or resetCanDoNfcSdkRecognise opens it again.
 */
package com.tencent.cloud.huiyansdknfc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wehttp2.WeLog;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;
import com.tencent.cloud.huiyansdknfc.a.SessionManager;
import com.tencent.cloud.huiyansdknfc.net.LoginRequestEn;
import com.tencent.cloud.huiyansdknfc.net.WBNfcResult;

import java.io.IOException;
import java.io.Serializable;

/**
 * Process-wide singleton whose state lives in instance fields, so a second init replaces the
 * listener, context and login results of the first.
 */
public class WbCloudNfcSDK {
    private WeOkHttp weOkHttp;
    /**
     * Bundle key for the nfcTime value; parseInputData uses 15000 when the key is absent.
     */
    public static final String NFC_TIME = "nfc_time";
    /**
     * Bundle key under which init expects a Serializable InputData.
     */
    public static final String INPUT_DATA = "inputData";

    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private volatile static WbCloudNfcSDK instance = null;

    /**
     * False while a login is under way. notifyLoginFailed and the login callbacks set it back to
     * true, and init reads it right after parseInputData to detect a failed check.
     */
    private volatile boolean canInit = true;
    /**
     * Cleared when the reading screen is launched. Only resetCanDoNfcSdkRecognise sets it again,
     * so later launches are ignored until then.
     */
    private volatile boolean canRecognise = true;

    private Context context;

    private String nfcAppId;
    private String nfcServiceIp;
    private String nfcServicePort;
    //登录接口请求传入
    private String nonce;

    /**
     * Stays 0 until a non-null bundle has been parsed, and is then read through getNfcTime.
     */
    private long nfcTime;

    private String envCode;
    private String mode;
    private String cardType;


    private String authProtocolVersion;
    private String protocolName;
    private String protocolCorpName = "";
    /**
     * Replaced whenever a decrypted login result carries needAuth. It is never set to null, so
     * startActivityForNfc can call equals on it.
     */
    private String needAuth = "0";//默认不需要背景说明页

    private InputData inputData;

    // 当前接口结果回调
    private NfcResultListener resultListener;

    private NfcLoginListener loginListener;

    private WbCloudNfcSDK() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner one stops two
     * threads that both saw null from each building an instance.
     */
    public static WbCloudNfcSDK getInstance() {
        if (instance == null) {
            synchronized (WbCloudNfcSDK.class) {
                if (instance == null) {
                    instance = new WbCloudNfcSDK();
                }
            }
        }
        return instance;
    }


    /**
     * 设置环境
     * @param envCode
     */
    public void setEnvCode(String envCode) {
        this.envCode = envCode;
    }


    /**
     * 设置读卡模式
     * @param mode
     */
    public void setMod(String mode) {
        this.mode = mode;
    }

    /**
     * 设置所读卡的类型
     * @param cardType
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getEnvCode() {
        return envCode;
    }

    public String getMod() {
        return mode;
    }

    public String getCardType() {
        return cardType;
    }

    public String getNeedAuth() {
        return needAuth;
    }

    public void setNfcResultListener(NfcResultListener listener) {
        this.resultListener = listener;
    }

    public NfcResultListener getNfcResultListener() {
        return resultListener;
    }
    public void setNfcServiceIp(String nfcServiceIp){
        this.nfcServiceIp = nfcServiceIp;
    }

    public String getNfcServiceIp() {
        return nfcServiceIp;
    }


    public void setNfcServicePort(String nfcServicePort) {
        this.nfcServicePort = nfcServicePort;
    }

    public String getNfcServicePort() {
        return nfcServicePort;
    }

    public long getNfcTime() {
        return nfcTime;
    }




    public void init(final Context context, Bundle bundle, NfcLoginListener listener ){
        // A call made while an earlier login is still pending is dropped without any listener
        // call.
        if (!canInit) {
            return;
        }
        canInit = false;

        // A null context reports 600102, and notifyLoginFailed reopens init so the caller can
        // retry.
        if (context == null) {
            notifyLoginFailed("传入context为空！");
            return;
        }
        startTime = 0;
        loginListener = listener;
        this.context = context;
        // Logging and the HTTP client are prepared before the checks, so the error logs in
        // parseInputData are enabled and requestLogin has a client.
        initSdk();
        WLogger.d("WbCloudNfcSDK", "init");


        parseInputData(context, bundle);
        // Each failed check goes through notifyLoginFailed, which sets canInit back to true, so
        // seeing true here means the listener was already told and no request must be sent.
        if (canInit) {
            return;
        }
        SessionManager.getInstance().init(this.context.getApplicationContext());

        WLogger.d("WbCloudNfcSDK", "checkParams");

        // Path relative to the baseUrl chosen in initHttp, built from the values just checked;
        // e.g. app id A1, version 1.0 and nonce n start it as
        // api/idap/nfcLogin?app_id=A1&version=1.0&nonce=n.
        String params = "api/idap/nfcLogin?app_id=" + GlobalParams.getAppId() + "&version=" + GlobalParams.getVersion()
                + "&nonce=" + nonce + "&user_id=" + GlobalParams.getUserId() + "&sign=" + GlobalParams.getSign()
                + "&Tag_orderNo=" + GlobalParams.getOrderNo();
        WLogger.d("WbCloudNfcSDK", "before login ocrCertId=" + GlobalParams.getOcrCertId());
        requestLogin(params,GlobalParams.getDeviceInfo(),GlobalParams.getOrderNo(),GlobalParams.getOcrCertId());

    }
    /**
     *
     * @param context
     * @param resultListener 当前接口回调
     */
    public void startActivityForNfc(Context context, NfcResultListener resultListener){
        if (!canRecognise) {
            return;
        }
        if (context != null) {
            this.canRecognise = false;
            this.resultListener = resultListener;
            Intent intent = new Intent();
            // NEW_TASK lets the launch work from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
            // needAuth is "1" only when the last login result said so, and that selects the guide
            // screen first.
            if(this.needAuth.equals("1")){//需要展示背景说明页
                intent.setClass(context, NfcGuideActivity.class);
            }else {
                intent.setClass(context, NfcActivity.class);
            }

            context.startActivity(intent);

        } else {
            // The exception is built only to print a stack trace. The flag is then reset so a
            // later call can launch, and resultListener is neither stored nor called.
            try {
                throw new Exception("context cant not null");

            } catch (Exception e) {
                e.printStackTrace();
                resetCanDoNfcSdkRecognise();
            }

        }

    }


    /**
     * Public so the reading flow can re-enable startActivityForNfc once a read ends.
     */
    public void resetCanDoNfcSdkRecognise() {
        canRecognise = true;
        WLogger.d("WbCloudNfcSDK", "resetCanDoNfcSdkRecognise"+canRecognise);

    }
    private void enableInit() {
        canInit = true;
    }

    /**
     * Builds a semicolon-separated key=value string that requestLogin sends; e.g. SDK_INT 30 and
     * model M1 give "di=;dt=Android;dv=30;dm=M1;st=" followed by the DensityUtil2.getStatus value
     * and the wv entry.
     */
    private void initDeviceInfo(Context context) {
        GlobalParams.setDeviceInfo("di=" +";dt=Android" +";dv="
                + Build.VERSION.SDK_INT+";dm="+Build.MODEL+";st="+ DensityUtil2.getStatus(context)+";wv=v1.0.16");
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, calling
     * notifyLoginFailed with 600102. Fields checked before the failing one are already stored in
     * GlobalParams. When the bundle is null, nothing is read, nfcTime keeps its previous value and
     * notifyLoginFailed is called with 600102.
     */
    private void parseInputData(Context context, Bundle bundle) {
        if (bundle != null) {
            // The cast throws ClassCastException if another Serializable type is stored under the
            // key.
            inputData = (InputData) bundle.getSerializable(INPUT_DATA);
            if (inputData != null) {
                if (TextUtils.isEmpty(inputData.openApiAppId)) {
                    WLogger.e("WbCloudNfcSDK", "openApiAppId is null!");
                    notifyLoginFailed("传入openApiAppId为空");
                    return;
                }
                GlobalParams.setAppId(inputData.openApiAppId);

                if (TextUtils.isEmpty(inputData.openApiUserId)) {
                    WLogger.e("WbCloudNfcSDK", "openApiUserId is null!");
                    notifyLoginFailed("传入openApiUserId为空");
                    // Reporting is set up here only so the failure can be exported; its session id
                    // uses the app id just stored and whatever order number GlobalParams still
                    // holds.
                    initReport(context);
                    EventReporter.getInstance().exportVerifyResult(context, "ExternalParamIllegal", "userId=" + inputData.openApiUserId, null);
                    return;
                }
                GlobalParams.setUserId(inputData.openApiUserId);

                if (TextUtils.isEmpty(inputData.orderNo)) {
                    WLogger.e("WbCloudNfcSDK", "orderNo is null!");
                    notifyLoginFailed("传入orderNo为空");
                    initReport(context);
                    EventReporter.getInstance().exportVerifyResult(context, "ExternalParamIllegal", "orderNo=" + inputData.orderNo, null);
                    return;
                }
                GlobalParams.setOrderNo(inputData.orderNo);
                // From here on reporting uses the real order number, so the later failures export
                // without calling initReport again.
                initReport(context);

                if (TextUtils.isEmpty(inputData.openApiAppVersion)) {
                    WLogger.e("WbCloudNfcSDK", "openApiAppVersion is null!");
                    notifyLoginFailed("传入openApiAppVersion为空");
                    EventReporter.getInstance().exportVerifyResult(context, "ExternalParamIllegal", "version=" + inputData.openApiAppVersion, null);
                    return;
                }
                GlobalParams.setVersion(inputData.openApiAppVersion);

                if (TextUtils.isEmpty(inputData.openApiNonce)) {
                    WLogger.e("WbCloudNfcSDK", "openApiNonce is null!");
                    notifyLoginFailed("传入openApiNonce为空");
                    EventReporter.getInstance().exportVerifyResult(context, "ExternalParamIllegal", "nonce=" + inputData.openApiNonce, null);
                    return;
                }
                // The nonce is kept in this field rather than GlobalParams, and only init's query
                // string reads it.
                nonce = inputData.openApiNonce;


                if (TextUtils.isEmpty(inputData.openApiSign)) {
                    WLogger.e("WbCloudNfcSDK", "openApiSign is null!");
                    notifyLoginFailed("传入openApiSign为空");
                    EventReporter.getInstance().exportVerifyResult(context, "ExternalParamIllegal", "sign=" + inputData.openApiSign, null);
                    return;
                }
                GlobalParams.setSign(inputData.openApiSign);

                if (TextUtils.isEmpty(inputData.ocrCertId)) {
                    WLogger.e("WbCloudNfcSDK", "ocrCertId is null!");
                    notifyLoginFailed("传入ocrCertId为空");
                    EventReporter.getInstance().exportVerifyResult(context, "ExternalParamIllegal", "ocrCertId=" + inputData.ocrCertId, null);
                    return;
                }
                GlobalParams.setOcrCertId(inputData.ocrCertId);

                // Device info is built only once every field has passed.
                initDeviceInfo(context);

            } else {
                WLogger.e("WbCloudNfcSDK", "InputData is null!");
                notifyLoginFailed("传入InputData对象为空");
            }

            // Reached when every field passed or when InputData was null; a failed field returns
            // earlier and leaves nfcTime unchanged.
            nfcTime = bundle.getLong(NFC_TIME,15000);
        } else {
            WLogger.e("WbCloudNfcSDK", "bundle is null!");
            notifyLoginFailed("传入bundle为空");
        }
    }


    /**
     * Always reports code 600102, and reopens init even when no listener is set.
     */
    private void notifyLoginFailed(String msg) {
        if (loginListener != null) {
            loginListener.onLoginFailed("600102", msg);
        }
        enableInit();
    }

    public long startTime;

    private void requestLogin(String loginParams, String deviceInfo, String orderNo,String ocrCertId) {
        EventReporter.getInstance().exportVerifyResult(context, "StartSSOLogin", null, null);
        // A new key is generated for each login and retried once if empty; it encrypts the request
        // and later decrypts enMsg.
        String aesKeySource =  NonceGenerator.generate();
        if (TextUtils.isEmpty(aesKeySource)){
            aesKeySource = NonceGenerator.generate();
        }
        final String aesKey = aesKeySource;
        String enAESKey = null;
        try {
            // The key's UTF-8 bytes are passed to DensityUtil2.encryptKey. On any exception
            // enAESKey stays null and the request is still sent.
            enAESKey = DensityUtil2.encryptKey(aesKey.getBytes("utf8"));
            WLogger.d("WbCloudNfcSDK", "get enAESKey:" + enAESKey);
        }catch (Exception e){
            e.printStackTrace();
            WLogger.e("WbCloudNfcSDK", "enAESKey failed:" + e.getLocalizedMessage());
        }

        WLogger.d("WbCloudNfcSDK", "getLoginStateEn start" +loginParams);
        // Used only to log elapsed time in onFailed.
        final long curTime = System.currentTimeMillis();
        LoginRequestEn.requestExec(weOkHttp, loginParams, deviceInfo, orderNo,ocrCertId,aesKey, enAESKey, new WeReq.Callback<LoginRequestEn.LoginRequestEnResponse>() {
            @Override
            public void onStart(WeReq weReq) {

            }

            @Override
            public void onFinish() {
            }

            // Outcomes: a null response gives 600104. An empty enMsg, a decrypt exception or a
            // null result gives 600105. Code "0" with jlParam starts eid setup, and code "0"
            // without it gives 600104. Another code is passed through with its msg.
            @Override
            public void onSuccess(WeReq weReq, LoginRequestEn.LoginRequestEnResponse loginrequest)
            {
                if (loginrequest != null) {
                    if (!TextUtils.isEmpty(loginrequest.enMsg)) {
                        String enMsg = loginrequest.enMsg;
                        WLogger.d("WbCloudNfcSDK", "enMsg" + enMsg);
                        LoginRequestEn.Result result = null;
                        try {
                            result = CryptoUtil.getInstance().decryptJson(enMsg, LoginRequestEn.Result.class,aesKey );
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (loginListener!=null){
                                loginListener.onLoginFailed("600105", "解码异常");
                            }
                            enableInit();
                            EventReporter.getInstance().exportVerifyResult(context, "SSOLoginDecryptFailed", "code=" + loginrequest.code + ",msg=" + loginrequest.msg +",exception="+e.toString(), null);
                            // This path returns before the enableInit at the end of onSuccess, so
                            // it must reopen init itself.
                            return;
                        }

                        if (result != null) {
                            WLogger.d("WbCloudNfcSDK", "loginResult=" + result.toString());
                            // Copied before the code is checked, so a failed login can still
                            // change which screen startActivityForNfc opens.
                            if (result.needAuth != null) {
                                needAuth = result.needAuth;
                            }
                            String code = result.code;
                            WLogger.d("WbCloudNfcSDK", "code=" + result.code + " msg=" + result.msg);
                            if ("0".equals(code)) {
                                if (result.jlParam != null) {
                                    WLogger.d("WbCloudNfcSDK", "jlParam=" + result.jlParam.toString());

                                    nfcAppId = result.jlParam.nfcAppId;
                                    nfcServiceIp = result.jlParam.nfcServiceIp;
                                    nfcServicePort = result.jlParam.nfcServicePort;
                                    envCode = result.jlParam.envCode;
                                    mode = result.jlParam.mode;
                                    cardType = result.jlParam.cardType;

                                    ReadCardManager.appId = nfcAppId;
                                    ReadCardManager.ip = nfcServiceIp;
                                    // Port and envCode must be decimal strings; e.g. "8080"
                                    // becomes 8080, and any other text makes parseInt throw here.
                                    ReadCardManager.port = Integer.parseInt(nfcServicePort);
                                    ReadCardManager.envCode = Integer.parseInt(envCode);
                                    WLogger.d("WbCloudNfcSDK", "login param: ReadCardManagmer appId="+ReadCardManager.appId);
                                    WLogger.d("WbCloudNfcSDK", "login param: ReadCardManagmer ip="+ReadCardManager.ip);
                                    WLogger.d("WbCloudNfcSDK", "login param: ReadCardManagmer port="+ReadCardManager.port);
                                    WLogger.d("WbCloudNfcSDK", "login param: ReadCardManagmer envCode="+ReadCardManager.envCode);

                                    if (result.needAuth != null) {
                                        needAuth = result.needAuth;
                                    }
                                    if(result.protocolCorpName !=null){
                                        protocolCorpName =result.protocolCorpName;
                                    }
                                    if(result.authProtocolVersion != null){
                                        authProtocolVersion = result.authProtocolVersion;

                                    }
                                    if(result.protocolName != null){
                                        protocolName = result.protocolName;

                                    }
                                    if(result.csrfToken != null){
                                        GlobalParams.setCsrfToken(result.csrfToken);
                                    }

                                    if(result.bizSeqNo != null){
                                        GlobalParams.setBizeSeqNo(result.bizSeqNo);
                                    }
                                    // The listener learns success or 600106 only through these
                                    // callbacks, and onSuccess does not wait for them before it
                                    // reaches enableInit.
                                    ReadCardManager.initEid(context.getApplicationContext(), new OnEidInitListener() {
                                        @Override
                                        public void onFailed(int code) {
                                            WLogger.e("WbCloudNfcSDK", "initNfc initEdid onFailed code=" +code);
                                            if (loginListener != null) {
                                                loginListener.onLoginFailed("600106", "初始化NFC SDK出错");
                                            }
                                        }

                                        @Override
                                        public void onSuccess() {
                                            WLogger.d("WbCloudNfcSDK", "initNfc initEdid onSuccess");
                                            if (loginListener != null) {
                                                loginListener.onLoginSuccess();
                                            }
                                        }

                                    });

                                } else {
                                    if (loginListener != null) {
                                        loginListener.onLoginFailed("600104", "网络不给力");
                                    }
                                }
                                // Reported for every code "0", including the case without jlParam
                                // that just reported 600104.
                                EventReporter.getInstance().exportVerifyResult(context, "SSOLoginSucceed", null, null);
                            } else {
                                EventReporter.getInstance().exportVerifyResult(context, "SSOLoginFailed", "code=" + code + ",msg=" + result.msg, null);
                                // An empty server code is mapped to 600104. Otherwise the server's
                                // own code and msg reach the listener unchanged.
                                if (TextUtils.isEmpty(code)) {
                                    if (loginListener != null) {
                                        loginListener.onLoginFailed("600104", "网络不给力");
                                    }
                                } else {
                                    if (loginListener != null) {
                                        loginListener.onLoginFailed(code, result.msg);
                                    }
                                }
                            }
                        } else {
                            WLogger.w("WbCloudNfcSDK", "result  is null!");
                            if (loginListener != null) {
                                loginListener.onLoginFailed("600105", "解码异常");
                            }
                            EventReporter.getInstance().exportVerifyResult(context, "SSOLoginDecryptFailed", "code=" + loginrequest.code + ",msg=" + loginrequest.msg + ",decry result is null", null);

                        }
                    } else {
                        if (loginListener != null) {
                            loginListener.onLoginFailed("600105", "解码异常");
                        }
                        EventReporter.getInstance().exportVerifyResult(context, "SSOLoginDecryptFailed", "code=" + loginrequest.code + ",msg=" + loginrequest.msg + ",enMsg null", null);

                    }
                } else {
                    if (loginListener != null) {
                        loginListener.onLoginFailed("600104", "网络不给力");
                    }
                    EventReporter.getInstance().exportVerifyResult(context, "SSOLoginFailed", "response null", null);
                }
                // Reopens init for every onSuccess path except the decrypt exception, which does
                // this itself.
                enableInit();
            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int code, String msg, IOException e)
            {
                // Any transport failure is reported to the listener as 600104, whatever code and
                // msg the client gave.
                EventReporter.getInstance().exportVerifyResult(context, "SSOLoginError", "code=" + code + ",msg=" + msg, null);
                WLogger.d("WbCloudNfcSDK", "getLoginStateEn onFailed" + " spendtime="+ (System.currentTimeMillis() - curTime));
                if (loginListener != null) {
                    loginListener.onLoginFailed("600104", "网络不给力");
                }
                enableInit();
            }
        });
    }




    private void initSdk() {
        initLog();
        initHttp();
    }


    private void initReport(Context context){
        WLogger.i("WbCloudNfcSDK", "initReport");
        // The session id is the app id followed by the order number; e.g. A1 and ORD9 give A1ORD9.
        String sessionId =GlobalParams.getAppId()+GlobalParams.getOrderNo();
        SessionManager.getInstance().setSessionId(sessionId);
        ReportHelper.init(context,WbCloudNfcConfig.getInstance().isSitEnv(),
                WbCloudNfcConfig.getInstance().isEnableLog(), GlobalParams.getOrderNo());
    }

    private void initLog() {
        WLogger.setEnable(WbCloudNfcConfig.getInstance().isEnableLog(), "wbOcr");
        if (WbCloudNfcConfig.getInstance().isEnableLog()) {
            // Each init with logging on starts a new file named with the current millisecond time.
            WLogger.localLogFileName("WeOcrLog_" + System.currentTimeMillis());
        }
    }

    /**
     * The app.nfc.url property overrides both environments, and isSitEnv only changes the
     * fallback. Each call builds a new client and replaces weOkHttp.
     */
    private WeOkHttp initHttp() {
        boolean isSitEnv = WbCloudNfcConfig.getInstance().isSitEnv();
        // The service's address is a setting (app.nfc.url); its own addresses when unset.
        String baseUrl = System.getProperty("app.nfc.url", "https://kyc-api.example");
        if (isSitEnv) {
            baseUrl = System.getProperty("app.nfc.url", "https://kyc-api-test.example");
        }
        WLogger.d("WbCloudNfcSDK", "baseUrl:" + baseUrl);

        WeLog.Builder loggerBuilder = new WeLog.Builder().setLevel(WbCloudNfcConfig.getInstance().isEnableLog() ? WeLog.Level.BODY : WeLog.Level.NONE).setPrettyLog(true)
                .setCutLongStr(true).setLogger(new WeLog.Logger() {
                    @Override
                    public void log(String message) {
                        WLogger.d("WeHttp", message);
                    }
                }).setLogWithTag(true);

        weOkHttp = new WeOkHttp();
        // The three timeouts are set to 14 in WeOkHttp's own units, and baseUrl is the prefix for
        // the relative login path.
        weOkHttp.config().timeout(14, 14, 14).log(loggerBuilder).cookieMemory().baseUrl(baseUrl);

        return weOkHttp;
    }

    /**
     * Builds a client on first use if init has not yet created one.
     */
    public WeOkHttp getWeOkHttp() {
        if (weOkHttp != null) {
            return weOkHttp;
        } else {
            return initHttp();
        }
    }

    public String getProtocolCorpName() {
        return protocolCorpName;
    }

    public String getAuthProtocolVersion() {
        return authProtocolVersion;
    }

    public void setAuthProtocolVersion(String authProtocolVersion) {
        this.authProtocolVersion = authProtocolVersion;
    }

    /**
     * init's outcome. Failure codes come from this class (600102, 600104, 600105, 600106) or
     * straight from the server's result code.
     */
    public interface NfcLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String code, String msg);
    }

    /**
     * Set through startActivityForNfc or setNfcResultListener and read back through
     * getNfcResultListener.
     */
    public interface NfcResultListener {

        void onFinish(WBNfcResult result);
    }


    /**
     * Passed in the init Bundle under INPUT_DATA; every field but ocrCertId appears in toString.
     */
    public static class InputData implements Serializable {
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final String ocrCertId;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String openApiNonce, String openApiUserId, String openApiSign, String ocrCertId) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.ocrCertId = ocrCertId;
        }

        @Override
        public String toString() {
            return "InputData{" +
                    "orderNo='" + orderNo + '\'' +
                    ", openApiAppId='" + openApiAppId + '\'' +
                    ", openApiAppVersion='" + openApiAppVersion + '\'' +
                    ", openApiNonce='" + openApiNonce + '\'' +
                    ", openApiUserId='" + openApiUserId + '\'' +
                    ", openApiSign='" + openApiSign + '\'' +
                    '}';
        }
    }
}
