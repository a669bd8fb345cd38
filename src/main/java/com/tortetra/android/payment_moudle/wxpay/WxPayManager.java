/*
 * Keeps one process-wide manager that sends a WeChat Pay request through the WeChat Open SDK and
 * passes the outcome to a listener. pay stores the listener, creates and registers an IWXAPI for
 * the order's app id, and checks that WeChat is installed and new enough. It then fills a PayReq
 * from the WxInfoBean and sends it. The result arrives later, when the code receiving the SDK
 * response calls onPayResult with its errCode, so pay must come first or there is no listener to
 * notify.
 */
package com.tortetra.android.payment_moudle.wxpay;

import android.content.Context;

import com.tortetra.android.payment_moudle.bean.WxInfoBean;
import com.tortetra.android.payment_moudle.listener.PayResultListener;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayManager {

    /**
     * Created lazily under double-checked locking; only the context from the first getInstance
     * call is used.
     */
    private static WxPayManager instance;
    private IWXAPI wxApi;
    /**
     * Replaced on each pay call, so only the latest listener receives results.
     */
    private PayResultListener callback;
    private final Context appContext;

    private WxPayManager(Context context) {
        // Keeps the application context, not the passed activity, since the instance lives for the
        // whole process.
        appContext = context.getApplicationContext();
    }

    /**
     * Needs wxApi to be set by registerApp first; pay calls registerApp just before this check.
     */
    private boolean isWxSupported() {
        // minimum supported WeChat API level
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public static WxPayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WxPayManager.class) {
                if (instance == null) {
                    instance = new WxPayManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Null until registerApp has run.
     */
    public IWXAPI getWxApi() {
        return wxApi;
    }

    public void registerApp(String wxAppId) {
        // Each registration builds a new IWXAPI for the given app id, replacing the previous one.
        wxApi = WXAPIFactory.createWXAPI(appContext, wxAppId);
        wxApi.registerApp(wxAppId);
    }


    /**
     * Codes other than OK, COMM and USER_CANCEL are ignored, and the callback is kept after every
     * result.
     */
    public void onPayResult(int errCode, String desc) {
        if (callback == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onPaySuccess();


        } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
            callback.onPayFailure(desc);


        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onPayCancel();


        }
    }

    public void pay(WxInfoBean weixinBean, PayResultListener listener) {
        callback = listener;
        registerApp(weixinBean.getAppid());
        if (!isWxSupported()) {
            if (listener != null) {
                // A missing or outdated WeChat is reported as a failure, and no request is sent.
                listener.onPayFailure("未安装微信或者微信版本过低");
            }
            return;
        }
        PayReq req = new PayReq();
        req.appId = weixinBean.getAppid();
        req.partnerId = weixinBean.getPartnerid();
        req.prepayId = weixinBean.getPrepayid();
        // Fixed package value for an app payment; the other fields come from the server's
        // unified-order reply through WxInfoBean.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = weixinBean.getNoncestr();
        req.timeStamp = weixinBean.getTimestamp();
        req.sign = weixinBean.getSign();
        wxApi.sendReq(req);
    }

}
