/*
 * Runs one NFC identity-card read inside an Android activity and reports a single WBNfcResult to
 * the listener registered on WbCloudNfcSDK. onCreate starts a HandlerThread; startRecognise checks
 * the device permission and NFC switch, plays a slide-in animation, then enables reader mode and a
 * timeout on that thread. A discovered tag goes to ReadCardManager.eid, whose resultListener
 * callbacks show the success animation and upload the outcome through uploadResult. endAndExit is
 * the single exit point: it waits until both the upload and the success animation have finished,
 * or exits at once on error or cancellation, and the finishSdk flag stops a second report.
 */
package com.tencent.cloud.huiyansdknfc;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.a_2;
import com.welvilio.sdk.agent.d.a.n;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;
import com.tencent.cloud.huiyansdknfc.net.GetNfcResultEn;
import com.tencent.cloud.huiyansdknfc.net.NfcResult;
import com.tencent.cloud.huiyansdknfc.net.WBNfcResult;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Work is spread over three threads: the UI thread (views, dialogs, animations), the "nfc"
 * HandlerThread (reader setup, timers, tag handling) and whatever threads deliver the SDK and
 * network callbacks, which is why the shared flags are volatile and endAndExit is synchronized.
 */
public class NfcActivity extends Activity implements View.OnClickListener {


    private static final String TAG = "NfcActivity";
    private NfcAdapter nfcAdapter;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView waveImage;
    private ImageView finishImage;
    private TextView tips;
    private TextView tipsBottom;
    private boolean shouldRelease = false;
    /**
     * Set to true by the success animation's end; endAndExit needs both this and finishNetRequest
     * before a non-error exit.
     */
    private volatile boolean finishAnimation = false;
    /**
     * Set to true when an upload with a non-null reqId completes, whether it succeeded or failed.
     */
    private volatile boolean finishNetRequest = false;
    /**
     * Once true, endAndExit does nothing. The settings dialogs also set it so that onStop does not
     * report a cancellation while the user is away in system settings.
     */
    private volatile boolean finishSdk;
    private String resultCode;
    private String resultMsg;
    /**
     * Chosen in onCreate from Build.BRAND; it decides whether reader mode is turned off after each
     * card result and turned on again on retry.
     */
    private boolean isSamsung = false;
    private HomeKeyWatcher homeKeyWatcher;
    private NfcConfirmDialog confirmDialog;
    private HandlerThread nfcThread;
    private Handler nfcThreadHandler;
    private CountDownTimer nfcTimer;
    /**
     * Guards against more than one result from the card SDK per attempt; the retry dialog's onNo
     * clears it.
     */
    private volatile boolean resultReported = false;
    private volatile long nfcStartTime;
    private volatile long permissionCheckTime;
    private volatile long requestTime;
    private volatile long animEndTime;
    private volatile long resultTime;

    private OnGetResultListener resultListener = new OnGetResultListener() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(VeltefenResult result) {
            int sdkInt = Build.VERSION.SDK_INT;
            WLogger.d(TAG, "nfc onSuccess RESULT=" + result + " thread=" + Thread.currentThread());
            // A second callback for the same attempt is dropped, so only the first result is shown
            // and uploaded.
            if (resultReported) {
                return;
            }
            resultReported = true;
            if (result != null) {
                if (nfcTimer != null) {
                    nfcTimer.cancel();
                    nfcTimer = null;
                }
                // Reader mode is turned off after a result only on isSamsung devices, which is why
                // the retry path turns it on again only for them.
                if (isSamsung && nfcAdapter != null && sdkInt >= Build.VERSION_CODES.KITKAT) {
                    try {
                        nfcAdapter.disableReaderMode(NfcActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showSuccess();
                String reqId = result.reqId;
                //更新reqId
                GlobalParams.setReqId(reqId);
                // Passing the non-null reqId means the upload outcome ends the flow through
                // endAndExit instead of offering a retry.
                uploadResult("0", "识别成功", reqId);
            } else {
                if (isSamsung && nfcAdapter != null && sdkInt >= Build.VERSION_CODES.KITKAT) {
                    try {
                        nfcAdapter.disableReaderMode(NfcActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A null result is treated as an SDK error and exits at once with no upload.
                resultCode = "600106";
                resultMsg = "NFC SDK出错";
                endAndExit(true, null);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            WLogger.e(TAG, "onFailed RESULT+" + code + " msg=" + msg);
            if (resultReported) {
                return;
            }
            resultReported = true;
            if (isSamsung && nfcAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    nfcAdapter.disableReaderMode(NfcActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The upload gets a null reqId here, so when it completes the user sees the retry
            // dialog instead of an exit.
            uploadResult(String.valueOf(code), msg, null);
        }
    };


    private void handleTag(Tag tag) {
        // eid is a static field; if it was never set up, the flow ends with an init error instead
        // of throwing.
        if (ReadCardManager.eid == null) {
            WLogger.e(TAG, "ReadCardManager.eid == null");
            resultCode = "600106";
            resultMsg = "初始化NFC SDK出错";
            endAndExit(true, GlobalParams.getReqId());
            return;
        }
        // Only card type "0" is read; any other configured type ends the flow with the same init
        // error.
        if ("0".equals(WbCloudNfcSDK.getInstance().getCardType())) {
            WLogger.d(TAG, "onNfcEvent cardType =0");
            ReadCardManager.eid.readIDCard(1, tag, resultListener);
        } else {
            resultCode = "600106";
            resultMsg = "初始化NFC SDK出错";
            endAndExit(true, GlobalParams.getReqId());
            WLogger.e(TAG, "onNfcEvent cardType !=10");
        }
    }

    /**
     * Offers exit or retry after a failed read. If a dialog object already exists it is shown
     * again with the tip it was built with, so msg is applied only when a new dialog is created.
     */
    private void showRetryDialog(String msg) {
        if (confirmDialog == null) {
            confirmDialog = new NfcConfirmDialog(NfcActivity.this)
                    .setTip(msg)
                    .setYesText("退出")
                    .setNoText("再试一次");
            confirmDialog.setListener(new NfcConfirmDialog.ConfirmListener() {
                @Override
                public void onYes() {
                    confirmDialog = null;
                    resultCode = "600101";
                    resultMsg = "用户取消操作";
                    endAndExit(true, null);
                }

                @Override
                public void onNo() {
                    // Clearing the field lets the next failure build a fresh dialog with its own
                    // message.
                    confirmDialog = null;
                    if (nfcTimer != null) {
                        nfcTimer.cancel();
                        nfcTimer = null;
                    }
                    // Clearing the guard lets the next card result through; the animation is not
                    // replayed, only the reader and the timeout are restarted.
                    resultReported = false;

                    if (isSamsung) {
                        WLogger.d(TAG, "onNoClick " + Thread.currentThread());
                        enableReader();
                    }
                    // The timeout restarts from the full getNfcTime value in milliseconds; the
                    // one-second tick does nothing, and only onFinish matters.
                    nfcTimer = new CountDownTimer(WbCloudNfcSDK.getInstance().getNfcTime(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            resultCode = "600103";
                            resultMsg = "识别超时";
                            endAndExit(true, GlobalParams.getReqId());
                        }
                    }.start();
                }
            });
            confirmDialog.setCancelable(false);
        }
        if (!isFinishing()) {
            confirmDialog.show();
        }
    }


    /**
     * 上传结果
     */
    private void uploadResult(String code, String msg, String reqId) {

        // Builds a nonce, encrypts it for the server, and posts the read outcome; the same nonce
        // is later passed to CryptoUtil.decryptJson to open the encrypted reply.
        final String finalNonce;
        String generate = NonceGenerator.generate();
        //这里处理为空字符串返回的情况
        if (TextUtils.isEmpty(generate)) {
            // A single retry when the generator returns an empty string; a second empty value is
            // used as it is.
            generate = NonceGenerator.generate();
        }
        finalNonce = generate;
        String enAESKey = null;
        //加密nonce
        byte[] keyBytes = new byte[0];
        try {
            keyBytes = finalNonce.getBytes("utf8");
            // If encoding or encryption throws, enAESKey stays null and the request is still sent
            // with it.
            enAESKey = DensityUtil2.encryptKey(keyBytes);
            WLogger.d(TAG, "get enAESKey:" + enAESKey);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "enAESKey failed:" + e.getLocalizedMessage());
        }

        long requestStart = System.currentTimeMillis();
        GetNfcResultEn.requestExec(WbCloudNfcSDK.getInstance().getWeOkHttp(), "/api/server/nfcresultupload",
                code, msg, reqId, finalNonce, enAESKey, new WeReq.Callback<GetNfcResultEn.GetNfcResultEnResponse>() {
                    @Override
                    public void onFailed(WeReq weReq, WeReq.ErrType errType, int code, String msg, IOException e) {
                        WLogger.e("NfcActivity", "onFailed msg=" + msg + " code=" + code + " errType=" + errType.toString());
                        // A null reqId marks an upload made after a failed read, so the user is
                        // offered a retry; otherwise the network error becomes the final result.
                        if (reqId == null) {
                            showRetryDialog("网络不给力，请稍后重试");
                        } else {
                            resultCode = "600104";
                            resultMsg = "网络不给力";
                            finishNetRequest = true;
                            // isFromError is false, so the activity still waits for the success
                            // animation before it reports and closes.
                            endAndExit(false, reqId);
                        }
                    }

                    @Override
                    public void onSuccess(WeReq weReq, GetNfcResultEn.GetNfcResultEnResponse response) {
                        WLogger.d(TAG, "onSuccess 网络返回数据时刻耗时：");
                        String showMsg = "网络不给力，请重试";
                        if (response == null) {
                            WLogger.e(TAG, "GetNfcResultEnResult response null");
                            resultCode = "600104";
                            resultMsg = "网络不给力";
                        } else {
                            String code = response.code;
                            // An empty code or one that starts with "400" is taken as a plain
                            // server answer whose code and msg become the result, and no
                            // decryption is attempted.
                            if (TextUtils.isEmpty(code) || code.startsWith("400")) {
                                resultCode = response.code;
                                resultMsg = response.msg;
                                showMsg = resultMsg;
                            } else {
                                String enMsg = response.enMsg;
                                if (TextUtils.isEmpty(enMsg)) {
                                    WLogger.e(TAG, "GetNfcResultEnResult enMsg null");
                                    resultCode = "600104";
                                    resultMsg = "网络不给力";
                                } else {
                                    try {
                                        //decrypt enMsg
                                        NfcResult result = CryptoUtil.getInstance().decryptJson(enMsg, NfcResult.class, finalNonce);
                                        if (result != null) {
                                            WLogger.d(TAG, "GetNfcCardResultEn result =" + result.toString());
                                            // An inner code of "0" means the call itself
                                            // succeeded, so the card verdict comes from resultCode
                                            // and resultMsg; any other inner code is reported with
                                            // its own code and msg.
                                            if ("0".equals(result.code)) {
                                                resultCode = result.resultCode;
                                                resultMsg = result.resultMsg;
                                            } else {
                                                resultCode = result.code;
                                                resultMsg = result.msg;
                                            }
                                            showMsg = resultMsg;
                                        } else {
                                            WLogger.e(TAG, "GetNfcResultEn result is null");
                                            // A reply that decrypts to null and one that throws
                                            // while decrypting are both reported as the same
                                            // decode error.
                                            resultCode = "600105";
                                            resultMsg = "解码异常";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        WLogger.d(TAG, "GetNfcResultEn decode exception=" + e.toString());
                                        resultCode = "600105";
                                        resultMsg = "解码异常";
                                    }
                                }
                            }
                        }
                        // The same rule as the failure branch: a null reqId leads to a retry
                        // dialog with showMsg, and a non-null one marks the network step done.
                        if (reqId == null) {
                            showRetryDialog(showMsg);
                        } else {
                            finishNetRequest = true;
                            endAndExit(false, reqId);
                        }
                    }

                    @Override
                    public void onStart(WeReq weReq) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    /**
     * 当存在方法同时只允许走一个，按顺序走即可
     */
    private synchronized void endAndExit(final boolean isFromError, String reqId) {
        // Synchronized on the activity, so calls from the UI thread, the nfc thread and the
        // callback threads run one at a time, and the finishSdk check and set cannot interleave.
        WLogger.d(TAG, "endAniAndExit finishSdk=" + finishSdk + " finishNetRequest=" + finishNetRequest);
        WLogger.d(TAG, "endAniAndExit finishAnimation3=" + finishAnimation);
        // After the first report every later call returns here, so the listener gets exactly one
        // result.
        if (finishSdk) {
            return;
        }
        // For example, if the animation ends first the call returns with nothing done; when the
        // upload later sets finishNetRequest and calls again, both flags are true and the flow
        // ends.
        if ((finishNetRequest && finishAnimation) || isFromError) {

            finishSdk = true;
            if (WbCloudNfcSDK.getInstance().getNfcResultListener() != null) {
                final WBNfcResult nfcResult = new WBNfcResult(resultCode, resultMsg, GlobalParams.getOrderNo(),
                        GlobalParams.getOcrCertId(), reqId);
                // The listener is always called on the UI thread, whatever thread reached this
                // point.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WbCloudNfcSDK.getInstance().getNfcResultListener().onFinish(nfcResult);
                    }
                });
            }
            // Resets the SDK state both here and in onDestroy, so a later recognition can start
            // even if one of the two calls is skipped.
            WbCloudNfcSDK.getInstance().resetCanDoNfcSdkRecognise();
            finishNetRequest = false;
            finishAnimation = false;
            if (!isFinishing()) {
                finish();
            }
        }
    }


    /**
     * Order matters: the permission check runs first, and the NFC switch is checked only when it
     * passes. Each failure shows its own dialog and returns false, so recognition does not start.
     */
    private boolean initAdapter(NfcAdapter adapter) {
        if (!ensureMiuiPermission()) {
            return false;
        }
        return checkAdapterEnabled(adapter);
    }

    private boolean checkAdapterEnabled(NfcAdapter adapter) {
        // A disabled adapter is recoverable, so it shows the settings dialog instead of ending the
        // flow.
        if (!adapter.isEnabled()) {
            WLogger.d(TAG, "initNfcSdkAdapter UNABLE");
            handleNfcUnavailable(true);
            return false;
        }
        WLogger.d(TAG, "initNfcSdkAdapter EBABLE");
        return true;
    }

    //初始化UI
    private void initViews() {
        leftImage = findViewById(R.id.wb_nfc_imgleft);
        rightImage = findViewById(R.id.wb_nfc_imgright);
        waveImage = findViewById(R.id.wb_nfc_imgwave);
        finishImage = findViewById(R.id.wb_nfc_imgfinish);
        LinearLayout title = this.findViewById(R.id.wb_nfc_left_button);
        title.setOnClickListener(this);
        tips = findViewById(R.id.wb_nfc_tips);
        tipsBottom = findViewById(R.id.wb_nfc_tips_bottom);
        // Pressing Home counts as a user cancellation and ends the flow without a reqId.
        homeKeyWatcher = new HomeKeyWatcher(getApplicationContext());
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                WLogger.w(TAG, "onHomePressed  ");
                resultCode = "600101";
                resultMsg = "用户取消操作";
                endAndExit(true, null);
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        homeKeyWatcher.start();
    }

    private void startRecognise() {

        // Cleared because the settings dialogs set finishSdk before they leave; onActivityResult
        // comes back through here, and the result guard must be open again.
        finishSdk = false;
        NfcAdapter adapter = getNfcAdapter();
        if (adapter == null) {
            // getNfcAdapter has already reported the device as unsupported.
            return;
        }
        if (initAdapter(adapter)) {
            startMoveAnimation();
            if (nfcThreadHandler != null) {
                // Reader setup and the timer are created on the nfc thread; CountDownTimer builds
                // its handler on the creating thread's looper, so the timeout fires there as well.
                nfcThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        enableReader();
                        if (nfcTimer != null) {
                            nfcTimer.cancel();
                            nfcTimer = null;
                        }
                        nfcTimer = new CountDownTimer(WbCloudNfcSDK.getInstance().getNfcTime(), 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                // A timeout is an error exit, so it closes the activity even if
                                // the animation or an upload is still running.
                                resultCode = "600103";
                                resultMsg = "识别超时";
                                endAndExit(true, GlobalParams.getReqId());

                            }
                        }.start();

                    }
                });
            }
        }
    }

    /**
     * Slides the left picture and the right picture toward the screen middle over one second. For
     * example, with a width of 1080 and dpToPx giving 90 for 30 and 450 for 150, middleX is 540,
     * targetX is 315 and the left image moves 225 to the right.
     */
    private void startMoveAnimation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int width = getResources().getDisplayMetrics().widthPixels;
                float defaultPadding = DensityUtil2.dpToPx(getApplicationContext(), 30);

                float middleX = width / 2.0f;
                float targetX = middleX - DensityUtil2.dpToPx(getApplicationContext(), 150) / 2;

                Animation leftImageAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, targetX - defaultPadding,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0);
                leftImageAnimation.setDuration(1000);
                leftImageAnimation.setRepeatCount(0);
                leftImageAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // With dpToPx(94) giving 282, the start is 1080 - 90 - 282 = 708, and the offset
                // is 540 - 141 - 708 = -309, a shift to the left; rightImageWidth / 2 is integer
                // division.
                int rightImageWidth = DensityUtil2.dpToPx(getApplicationContext(), 94);
                final float rightImageStartX = width - DensityUtil2.dpToPx(getApplicationContext(), 30) - rightImageWidth;
                final float rightImageOffsetX = middleX - rightImageWidth / 2 - rightImageStartX;
                Animation rightImageAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, rightImageOffsetX,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0);
                rightImageAnimation.setDuration(1000);
                rightImageAnimation.setRepeatCount(0);
                // Fill-after keeps the picture at its end position; without it the view would jump
                // back to its layout position.
                rightImageAnimation.setFillAfter(true);
                rightImageAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The reading hint and the wave pulse appear only after the right picture
                        // has arrived.
                        showReadingTips();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The left picture combines the move with the alpha animation from resources;
                // fill-after is set on the set so that both end states are kept.
                AnimationSet set = new AnimationSet(true);
                Animation alphaAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
                set.addAnimation(leftImageAnimation);
                set.addAnimation(alphaAnim);
                set.setFillAfter(true);
                leftImage.startAnimation(set);
                rightImage.startAnimation(rightImageAnimation);
            }
        });

    }

    private void showReadingTips() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waveImage.setVisibility(View.VISIBLE);

                // Grows from 60% to full size around the view centre.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1000);
                // An infinite repeat count pulses the wave until showSuccess clears it.
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                scaleAnimation.setRepeatMode(Animation.RESTART);
                waveImage.setAnimation(scaleAnimation);

                tips.setText("请勿移动身份证，保持紧贴");
                tipsBottom.setText("读取中");
            }
        });

    }

    private void enableReader() {
        // Stores the adapter in the field that disableReader and the result callbacks later use to
        // turn reader mode off.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            handleNfcUnavailable(false);
            return;
        }
        WLogger.d(TAG, "ReadCardManagmer appId=" + ReadCardManager.appId);
        WLogger.d(TAG, "ReadCardManagmer ip=" + ReadCardManager.ip);
        WLogger.d(TAG, "ReadCardManagmer port=" + ReadCardManager.port);
        WLogger.d(TAG, "ReadCardManagmer envCode=" + ReadCardManager.envCode);
        Bundle bundle = new Bundle();
        // Sets the reader presence-check delay to 300 milliseconds.
        bundle.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WLogger.d(TAG, "ReadCardManagmer enableReaderMode()");
            nfcAdapter.enableReaderMode(NfcActivity.this, new NfcAdapter.ReaderCallback() {
                @Override
                public void onTagDiscovered(final Tag tag) {
                    WLogger.d(TAG, "ReadCardManagmer onTagDiscovered");
                    if (nfcThreadHandler != null) {
                        // Tags are handed to the nfc thread, so handleTag and the card read run
                        // off the UI thread; once onDestroy has cleared the handler, tags are
                        // ignored.
                        nfcThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WLogger.d(TAG, "onTagDiscovered");
                                handleTag(tag);
                            }
                        });
                    }
                }
            }, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F
                    | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NFC_BARCODE
                    , bundle);
        } else {
            // Below API 19 reader mode is not available, so no tag is ever delivered and only the
            // timeout can end the attempt.
            WLogger.e(TAG, "设备小于19");
        }
    }

    /**
     * Touches views directly, so it relies on being called on the UI thread.
     */
    private void showSuccess() {
        tips.setText("请勿移动身份证，保持紧贴");
        tipsBottom.setText("读取成功");
        rightImage.setImageResource(R.mipmap.wb_nfc_finish_bg);
        waveImage.clearAnimation();
        waveImage.setVisibility(View.GONE);
        finishImage.setVisibility(View.VISIBLE);
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(700);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks the animation step done; the flow ends only if the upload has already set
                // finishNetRequest, otherwise the upload's own call finishes it.
                finishAnimation = true;
                endAndExit(false, GlobalParams.getReqId());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        finishImage.startAnimation(scaleAnimation);

    }

    //----------处理小米设备权限问题-----------------------
    private boolean ensureMiuiPermission() {
        boolean hasMiuiNfcPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !hasMiuiPermission()) {
            if (confirmDialog == null) {
                confirmDialog = new NfcConfirmDialog(NfcActivity.this)
                        .setTip("NFC权限未开启")
                        .setYesText("退出")
                        .setNoText("去开启");
                confirmDialog.setListener(new NfcConfirmDialog.ConfirmListener() {
                    @Override
                    public void onYes() {
                        confirmDialog = null;
                        resultCode = "600101";
                        resultMsg = "用户取消操作";
                        endAndExit(true, null);
                    }

                    @Override
                    public void onNo() {
                        confirmDialog = null;
                        // Set before leaving for settings so that onStop does not report a
                        // cancellation; onActivityResult restarts recognition through
                        // startRecognise, which clears it.
                        finishSdk = true;
                        openPermissionSettings();
                    }
                });
                confirmDialog.setCancelable(false);
            }
            hasMiuiNfcPermission = false;
            confirmDialog.show();
        } else {
            hasMiuiNfcPermission = true;
        }
        return hasMiuiNfcPermission;
    }

    /**
     * Tries two vendor permission editor screens in turn, and falls back to the app's system
     * details page if both fail to start; the request code is not checked in onActivityResult.
     */
    private void openPermissionSettings() {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", getPackageName());
            startActivityForResult(localIntent, 11);
        } catch (Exception localException) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", getPackageName());
                startActivityForResult(localIntent, 11);
            } catch (Exception localException2) {
                Intent localIntent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent2.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(localIntent2, 11);
            }
        }
    }

    //----------处理小米设备权限问题-----------------------end

    public void handleNfcUnavailable(boolean isDisabled) {
        if (isDisabled) {
            if (confirmDialog == null) {
                confirmDialog = new NfcConfirmDialog(NfcActivity.this)
                        .setTip("请在系统设置中先启用NFC功能")
                        .setYesText("退出")
                        .setNoText("去开启");
                confirmDialog.setListener(new NfcConfirmDialog.ConfirmListener() {
                    @Override
                    public void onYes() {
                        confirmDialog = null;
                        resultCode = "600101";
                        resultMsg = "用户取消操作";
                        endAndExit(true, null);
                    }

                    @Override
                    public void onNo() {
                        confirmDialog = null;
                        // Stops onStop from reporting a cancellation while the settings screen is
                        // in front.
                        finishSdk = true;
                        // Launch the settings dialog.
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        startActivityForResult(intent, 11);
                    }
                });
                confirmDialog.setCancelable(false);
            }
            confirmDialog.show();
        } else {
            resultCode = "600100";
            resultMsg = "设备不支持";
            endAndExit(true, null);
        }
    }

    //----------处理小米设备NFC权限问题---------
    public boolean hasMiuiPermission() {
        boolean result = true;
        String buildBrand = Build.BRAND;
        WLogger.d(TAG, "Build.BRAND:" + buildBrand);
        if (buildBrand.contains("mi")) {
            WLogger.d(TAG, "Build.BRAND  in :" + buildBrand);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    Class clazz = manager.getClass();
                    // checkOpNoThrow is reached through reflection and called with the op number
                    // given on the next line.
                    Method method = clazz.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                    int value = (Integer) method.invoke(manager, new Object[]{10016, Process.myUid(), this.getPackageName()});
                    result = value == AppOpsManager.MODE_ALLOWED;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a missing method, counts as no permission, so the
                // permission dialog is shown.
                return false;
            }
        }
        return result;
    }

    /**
     * Uses the adapter stored by enableReader; it does nothing if reader mode was never set up.
     */
    public void disableReader() {
        if (nfcAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                nfcAdapter.disableReaderMode(NfcActivity.this);
            }
        }
    }

    /**
     * Reports the device as unsupported and returns null when there is no default adapter.
     */
    private NfcAdapter getNfcAdapter() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter == null) {
            WLogger.w(TAG, "initNfcSdkAdapter NULL");
            handleNfcUnavailable(false);
            return null;
        }
        return adapter;
    }

    @Override
    public void finish() {
        super.finish();
        a_2.m(getClass().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WLogger.d(TAG, "onActivityResult");
        startRecognise();
    }

    @Override
    public void onClick(View view) {
        n.h(view, this);

        // The title's back button cancels with the current reqId, unlike the Home and onStop
        // paths, which pass null.
        if (view.getId() == R.id.wb_nfc_left_button) {
            resultCode = "600101";
            resultMsg = "用户取消操作";
            endAndExit(true, GlobalParams.getReqId());
        }
        n.g();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a_2.w(getClass().getName());
        super.onCreate(savedInstanceState);

        WLogger.d(TAG, "onCreate");
        setContentView(R.layout.wb_nfc_layout);
        initViews();
        if (Build.BRAND.contains("samsung")) {
            isSamsung = true;
            WLogger.d(TAG, "is samsung device");
        }

        //初始化NFC工作线程
        nfcThread = new HandlerThread("nfc");
        nfcThread.start();
        nfcThreadHandler = new Handler(nfcThread.getLooper());
        startRecognise();
        a_2.j(getClass().getName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        WbCloudNfcSDK.getInstance().resetCanDoNfcSdkRecognise();
        // Stops the Home key listener that initViews started.
        homeKeyWatcher.stop();
        if (nfcTimer != null) {
            nfcTimer.cancel();
            nfcTimer = null;
        }
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        if (nfcThreadHandler != null) {
            // Drops pending tag and setup tasks before the looper is stopped, so none of them runs
            // after destruction.
            nfcThreadHandler.removeCallbacksAndMessages(null);
            nfcThreadHandler = null;
        }
        if (nfcThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely lets tasks already due finish; on older releases quit is the only
                // choice.
                nfcThread.quitSafely();
            } else {
                nfcThread.quit();
            }
        }

        // The card SDK is released only when shouldRelease is true.
        if (shouldRelease) {
            ReadCardManager.eid.release();
        }
        // Clears the fill-after and infinite animations so that they do not keep running on
        // detached views.
        if (leftImage.getAnimation() != null) {
            WLogger.d(TAG, "leftIv.clearAnimation()");
            leftImage.clearAnimation();
        }
        if (rightImage.getAnimation() != null) {
            WLogger.d(TAG, "rightIv.clearAnimation()");
            rightImage.clearAnimation();
        }
        if (waveImage.getAnimation() != null) {
            waveImage.clearAnimation();
        }
        if (finishImage.getAnimation() != null) {
            finishImage.clearAnimation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancellation and then still lets the default handling run; endAndExit has
        // already called finish by then.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                resultCode = "600101";
                resultMsg = "用户取消操作";
                endAndExit(true, GlobalParams.getReqId());
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        a_2.p(getClass().getName());
        super.onPause();
        // Reader mode is turned off whenever the activity pauses; onResume does not turn it on
        // again, so only startRecognise or the retry path does that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            disableReader();
        }
        a_2.f(getClass().getName());
    }

    @Override
    public void onRestart() {
        a_2.n(getClass().getName());
        super.onRestart();
        a_2.g(getClass().getName());
    }

    @Override
    protected void onResume() {
        a_2.q(getClass().getName());
        super.onResume();
        a_2.h(getClass().getName());
    }

    @Override
    public void onStart() {
        a_2.o(getClass().getName());
        super.onStart();
        a_2.i(getClass().getName());
    }

    @Override
    protected void onStop() {
        a_2.z();
        super.onStop();
        // Records finishSdk to show whether onStop is about to report a cancellation.
        WLogger.d(TAG, "onStop finshSdk=" + finishSdk);
        // Leaving the screen without a result finishes the activity and reports a user
        // cancellation.
        if (!finishSdk && !isFinishing()) {
            resultCode = "600101";
            resultMsg = "用户取消操作";
            endAndExit(true, null);
        }
    }


}
