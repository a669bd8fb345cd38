/*
 * Checks whether the eID function is available and, on request, opens it, then reports the outcome
 * to listeners on the main thread. checkStatus and openEid each wrap their engine calls in a
 * Thread handed to c_2.e. Each outcome goes back as a message code given to c_2.c or c_2.d along
 * with uiHandler. uiHandler maps codes 678 and 6789 to statusListener, and codes 688 and 6889 to
 * openListener. Both listener fields are shared by all callers of the one instance.
 */
package com.veltefen.idocr.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.eid.mobile.opensdk.authapi.ReqParams;
import cn.eid.mobile.opensdk.authapi.StringResult;
import cn.eid.mobile.opensdk.authapi.TeIDAuthEngine;
import cn.eid.mobile.opensdk.openapi.resp.TeIDResultCode;

import com.welvilio.sdk.agent.d.a.c_2;
import com.veltefen.idocr.sdk.listener.OnEidOpenListener;
import com.veltefen.idocr.sdk.listener.OnGetEidStatusListener;

/**
 * description:开通服务管理类
 * 1 检查电子证照功能服务状态
 * 2 开通电子证照功能服务
 */
public class EidOpenManager extends ResultNotifier {

    public static EidOpenManager instance;


    /**
     * The second null check inside the lock stops a thread that waited on the lock from building
     * another instance.
     */
    public static EidOpenManager getInstance() {
        if (instance == null) {
            synchronized (EidOpenManager.class) {
                if (instance == null) {
                    instance = new EidOpenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Built on the main Looper, so listener calls run on the main thread. Listeners are read from
     * the fields when a message is handled, not when it was sent, so a listener swapped in
     * meanwhile gets the result.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            c_2.a(this, msg);
            switch (msg.what) {
                case 678:
                    //电子证照功能已开启
                    if (statusListener != null) {
                        statusListener.isOpened();
                    }
                    break;
                case 6789:
                    //未开通
                    if (statusListener != null) {
                        // Falls back to fixed text when the sender put nothing in obj.
                        if (msg.obj == null) {
                            statusListener.onFailed("eID未开通");
                        } else {
                            String err = (String) msg.obj;
                            statusListener.onFailed(err);
                        }
                    }
                    break;
                case 688:
                    if (openListener != null) {
                        openListener.onSuccess();
                    }
                    break;
                case 6889:
                    if (openListener != null) {
                        String err = (String) msg.obj;
                        openListener.onFailed(err);
                    }
                    break;
            }
            c_2.b();
        }
    };

    /**
     * 检查电子证照功能是否开通
     *
     * @param context
     * @param needOpen          true:在判断是否开通，若未开通，则开通
     * @param eidStatusListener
     */
    public OnGetEidStatusListener statusListener;

    /**
     * A null listener returns at once with no check and no callback. Otherwise it replaces
     * statusListener before the check starts, so results of an earlier check still running also
     * reach this listener.
     */
    public void checkStatus(final Context context, final boolean needOpen, OnGetEidStatusListener eidStatusListener) {
        if (eidStatusListener == null) {
            return;
        }
        final OnGetEidStatusListener statusListener = eidStatusListener;
        this.statusListener = statusListener;
        c_2.e(new Thread(new Runnable() {
            @Override
            public void run() {
                // 检测服务状态
                TeIDAuthEngine eidInstance = TeIDAuthEngine.eID_GetInstance(context);
                StringResult result = new StringResult();
                ReqParams reqParams = new ReqParams();
                long res = eidInstance.eID_GeteIDAppReqCode(reqParams, result);
                if (res != TeIDResultCode.RC_00.getIndex()) {
                    if (needOpen) {
                        //去开通
                        openEid(new OnEidOpenListener() {
                            @Override
                            public void onFailed(String err) {
                                Message msg = Message.obtain();
                                msg.what = 6789;
                                msg.obj = err;
                                c_2.d(uiHandler, msg);
                            }

                            @Override
                            public void onSuccess() {
                                c_2.c(uiHandler, 678);
                            }
                        });
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 6789;
                        msg.obj = eidInstance.eID_GetLastError();
                        c_2.d(uiHandler, msg);
                    }
                } else {
                    //电子证照功能已开启
                    c_2.c(uiHandler, 678);
                }
            }
        }));
    }


    /**
     * 开通电子证照功能
     *
     * @param onEidOpenListener
     */
    public OnEidOpenListener openListener;

    /**
     * A null listener returns at once. If eID_Create returns RC_00, code 688 is sent. Any other
     * result sends 6889 with the engine's last error and the result's enum name in square
     * brackets. An exception sends 6889 with fixed text and is logged.
     */
    public void openEid(OnEidOpenListener onEidOpenListener) {
        if (onEidOpenListener == null) {
            return;
        }
        // Both branches leave openListener equal to the argument, so each call takes over the
        // results of any open still running.
        if (openListener != null && openListener == onEidOpenListener) {
        } else {
            openListener = onEidOpenListener;
        }
        c_2.e(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //开通功能
                    ReqParams reqParams = new ReqParams();
                    // Uses AppConfig2.context, not a context passed in by the caller. That context
                    // must already be set before this runs.
                    TeIDAuthEngine eidAuth = TeIDAuthEngine.eID_GetInstance(AppConfig2.context);
                    long createRes = eidAuth.eID_Create(reqParams);
                    if (TeIDResultCode.RC_00.getIndex() != createRes) {
                        Message msg = Message.obtain();
                        msg.what = 6889;
                        msg.obj = eidAuth.eID_GetLastError() + "[" + String.valueOf(TeIDResultCode.getEnum(createRes)) + "]";
                        c_2.d(uiHandler, msg);
                    } else {
                        c_2.c(uiHandler, 688);
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 6889;
                    msg.obj = "开通失败";
                    c_2.d(uiHandler, msg);
                    Logger2.logException(e);
                }
            }

        }));
    }


}
