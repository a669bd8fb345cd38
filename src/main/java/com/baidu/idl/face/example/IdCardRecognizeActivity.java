/*
 * Takes an ID card image path and card side from the launching intent and sends them to Baidu OCR
 * ID card recognition while a rotating icon spins. The outcome picks one of four routes. A
 * "normal" image status forwards the name, ID number and image path to IdCardConfirmActivity.
 * Other image statuses, and two error codes, return a tip string to the caller through setResult.
 * One group of error codes keeps this screen open with retry and return buttons, and any other
 * error opens CollectFailureActivity. onRetry resets the views and resends the same request using
 * the side and path stored by initData.
 */
package com.baidu.idl.face.example;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.ui.BaseActivity;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

public class IdCardRecognizeActivity extends BaseActivity {
    private static final String TAG = IdCardRecognizeActivity.class.getName();
    private ImageView mImageAnim;
    private TextView mTextIdIng;
    private TextView mTextNetError;
    private TextView mTextCheckNet;
    private Button mBtnReTry;
    private Button mBtnReturnHome;

    /**
     * Stored by initData so that onRetry can resend the same image and side without the intent.
     */
    private String mFilePath;
    private String mIdCardSide;

    /**
     * Filled only from a "normal" result; a field the OCR result lacks stays null and is passed on
     * as a null extra.
     */
    private String mUsername;
    private String mIdCardNum;

    /**
     * startAnim creates a new animator on every call, so this always holds the latest one, which
     * cancelAnim and onStop stop.
     */
    private ObjectAnimator mRotationAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_recognize);
        // Views must be looked up before initData starts recognition, because the callbacks in
        // recIDCard change these views.
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mImageAnim = findViewById(R.id.image_anim);
        mTextIdIng = findViewById(R.id.text_id_ing);
        mTextNetError = findViewById(R.id.text_net_error);
        mTextCheckNet = findViewById(R.id.text_check_net);
        mBtnReTry = findViewById(R.id.btn_retry);
        mBtnReturnHome = findViewById(R.id.btn_return_home);
        startAnim(mImageAnim);
    }

    /**
     * 获取传入的数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Without an intent no request is sent and the spinner keeps rotating.
        if (intent != null) {
            mIdCardSide = intent.getStringExtra("idCardSide");
            mFilePath = intent.getStringExtra("filePath");
            recIDCard(mIdCardSide, mFilePath);
        }
    }

    private void startAnim(ImageView view) {
        // Rotates the view from 0 to 360 degrees each 1000 ms and restarts from 0 indefinitely
        // until cancelAnim stops it.
        mRotationAnimator = ObjectAnimator.ofFloat(view, "rotation",
                0.0f, 360.0f);
        mRotationAnimator.setDuration(1000);
        mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        mRotationAnimator.start();
    }

    /**
     * Guarded so it can be called from onStop or the error path whether or not an animator exists.
     */
    private void cancelAnim() {
        if (mRotationAnimator != null) {
            mRotationAnimator.cancel();
            mRotationAnimator.end();
        }
    }

    /**
     * 身份证正反面识别
     *
     * @param idCardSide 身份证正反面
     * @param filePath   图片路径
     */
    private void recIDCard(String idCardSide, final String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // The SDK callbacks may arrive off the main thread, so each branch is posted with
        // runOnUiThread before touching views or starting activities.
        OCR.getInstance(IdCardRecognizeActivity.this).recognizeIDCard(param, new com.baidu.ocr.sdk.OnResultListener<IDCardResult>() {
            @Override
            public void onResult(final IDCardResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }
                        // Any status other than "normal" ends this screen; for example "blurred"
                        // returns the low-quality tip, while a status matching none of the listed
                        // values returns an empty errorTips.
                        if (!"normal".equals(result.getImageStatus())) {
                            String errorTips = "";
                            if ("reversed_side".equals(result.getImageStatus())) {
                                errorTips = "请采集身份证正面信息";
                            } else if ("non_idcard".equals(result.getImageStatus())
                                    || "other_type_card".equals(result.getImageStatus())
                                    || "unknown".equals(result.getImageStatus())) {
                                errorTips = "请采集正确的身份证信息";
                            } else if ("blurred".equals(result.getImageStatus())
                                    || "over_exposure".equals(result.getImageStatus())
                                    || "over_dark".equals(result.getImageStatus())) {
                                errorTips = "身份证照片质量低，请重新采集";
                            }
                            Intent intent = new Intent();
                            intent.putExtra("err_msg", errorTips);
                            // RESULT_OK is used for failures too, so the caller tells a failure
                            // apart only by the "err_msg" extra.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // The ID number and the name are read separately, so one can be
                            // present while the other is missing.
                            WordSimple wordSimple = result.getIdNumber();
                            WordSimple name = result.getName();
                            if (wordSimple != null) {
                                mIdCardNum = wordSimple.getWords();
                            }
                            if (name != null) {
                                mUsername = name.getWords();
                            }
                            Intent intent = new Intent(IdCardRecognizeActivity.this, IdCardConfirmActivity.class);
                            intent.putExtra("username", mUsername);
                            intent.putExtra("idNumber", mIdCardNum);
                            intent.putExtra("idImagePath", filePath);
                            startActivity(intent);
                            // Finishing after the forward keeps this loading screen out of the
                            // back stack.
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onError(final OCRError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            return;
                        }
                        // For this group of codes the activity stays open: the animation stops,
                        // the icon is swapped, and the error texts and both buttons are shown,
                        // which waits for onRetry or onReturnHome.
                        if (error.getErrorCode() == 216630
                                || error.getErrorCode() == 216634
                                || error.getErrorCode() == 282000
                                || error.getErrorCode() == 282100
                                || error.getErrorCode() == 282102
                                || error.getErrorCode() == 282112
                                || error.getErrorCode() == 283504) {
                            cancelAnim();
                            mImageAnim.setImageResource(R.mipmap.icon_verify_network);
                            mTextIdIng.setVisibility(View.GONE);
                            mTextCheckNet.setVisibility(View.VISIBLE);
                            mTextNetError.setVisibility(View.VISIBLE);
                            mBtnReTry.setVisibility(View.VISIBLE);
                            mBtnReturnHome.setVisibility(View.VISIBLE);
                        } else if (error.getErrorCode() == 216200
                                || error.getErrorCode() == 216633) {
                            Intent intent = new Intent();
                            intent.putExtra("err_msg", "身份证信息识别错误，请重新采集");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Every other code is handed to the failure screen as an int extra
                            // named "err_code".
                            Intent intent = new Intent(IdCardRecognizeActivity.this, CollectFailureActivity.class);
                            intent.putExtra("err_code", error.getErrorCode());
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 重新识别
     */
    public void onRetry(View view) {
        // Reverses each visibility change made by the network-error branch, so the screen looks as
        // it did during the first attempt.
        mImageAnim.setImageResource(R.mipmap.icon_loading);
        mTextIdIng.setVisibility(View.VISIBLE);
        mTextCheckNet.setVisibility(View.GONE);
        mTextNetError.setVisibility(View.GONE);
        mBtnReTry.setVisibility(View.GONE);
        mBtnReturnHome.setVisibility(View.GONE);
        // A new animator replaces the cancelled one, because the rotation was stopped when the
        // error was shown.
        startAnim(mImageAnim);
        recIDCard(mIdCardSide, mFilePath);
    }

    /**
     * 返回首页
     */
    public void onReturnHome(View view) {
        // Finishes this screen and then calls ExampleApplication.destroyActivity.
        finish();
        ExampleApplication.destroyActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the endless rotation when the screen is no longer visible; only startAnim, called
        // from initView or onRetry, starts it again.
        cancelAnim();
    }
}
