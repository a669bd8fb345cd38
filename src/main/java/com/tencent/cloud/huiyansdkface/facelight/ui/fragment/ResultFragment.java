/*
 * Shows the end screen of a face check and reports the final outcome to the callback held by the
 * shared VerifyProcessor. onCreate copies the outcome from the fragment arguments, and initView,
 * run from BaseFragment.onCreateView, picks the success, local-failure or failure view. The result
 * is then reported by one of four paths: the exit, complete or back-key handlers, or onStop if the
 * user left some other way. Each of these paths checks and sets isFinished, so only the first one
 * reports and finishes the activity. A retry click also sets the flag, but instead returns to the
 * live-check fragment with a raised retry count.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.cloud.huiyansdkface.R;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdknfc.AnalyticsReporter;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.RiskInfo;
import com.tencent.cloud.huiyansdkface.facelight.process.VerifyProcessor;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public class ResultFragment extends BaseFragment {

    private ImageView successImage;
    private ImageView failImage;
    private TextView tipText;
    private TextView retryButton;
    private TextView completeButton;
    private TextView exitButton;
    private TextView reasonText;
    private TextView reasonText2;
    private TextView reasonText3;
    private LinearLayout reasonLayout;
    /**
     * Shared singleton fetched in onCreate. It holds the callback, order number and retry count
     * that every report reads.
     */
    private VerifyProcessor verifyProcess;

    /**
     * When isLocalError is false, this picks the success view and the success report in onStop.
     */
    private boolean isUploadSuccess;
    /**
     * Takes priority over isUploadSuccess in initViews and onStop. Failures here use the
     * NativeProcess error domain, with showMsg as the description.
     */
    private boolean isLocalError;
    /**
     * The codes 51100 and 51200 take the CompareNetwork domain; both the screen and the report
     * then use the request-fail string instead of faceMsg.
     */
    private String faceCode;
    private String faceMsg;
    /**
     * Text shown and reported as the description for local errors.
     */
    private String showMsg;
    private int errorCode;
    private String sign;
    private String liveRate;
    private String similarity;
    /**
     * The value "0" hides the retry button and restyles the exit button as the single quit button.
     */
    private String isRetry;
    private String userImage;
    private RiskInfo riskInfo;
    /**
     * Guards every reporting path so the callback gets at most one result from this screen.
     */
    private boolean isFinished;
    private boolean isRetrying;

    /**
     * Dispatches the three buttons wired in initViews; any other id returns without finishing. The
     * exit and complete paths fall through to finishing the activity, while retry returns early
     * because it swaps fragments instead.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle;
        int id = view.getId();
        if (id == R.id.exit_button) {
            WLogger.d("FaceResultFragment", "exit_button click:" + isFinished);
            if (isFinished) {
                return;
            }
            // Set before the activity check, so even a detached click blocks the onStop report.
            isFinished = true;
            if (getActivity() == null) {
                return;
            }
            verifyProcess.setFinished(true);
            // The domain choice matches onStop. Local errors report showMsg as the description.
            // Otherwise codes 51100 and 51200 report the request-fail string, and any other code
            // reports faceMsg. The reason is faceMsg in every case.
            if (isLocalError) {
                if (verifyProcess.getCallback() != null) {
                    WbFaceVerifyResult result = new WbFaceVerifyResult();
                    result.setIsSuccess(false);
                    result.setOrderNo(verifyProcess.getOrderNo());
                    result.setSign(sign);
                    result.setRiskInfo(riskInfo);
                    result.setLiveRate(liveRate);
                    result.setSimilarity(similarity);
                    WbFaceError error = new WbFaceError();
                    error.setDomain("WBFaceErrorDomainNativeProcess");
                    error.setCode(faceCode);
                    error.setDesc(showMsg);
                    error.setReason(faceMsg);
                    result.setError(error);
                    verifyProcess.getCallback().onFinish(result);
                }
            } else {
                if (verifyProcess.getCallback() != null) {
                    WbFaceVerifyResult result = new WbFaceVerifyResult();
                    result.setIsSuccess(false);
                    result.setOrderNo(verifyProcess.getOrderNo());
                    result.setSign(sign);
                    result.setRiskInfo(riskInfo);
                    result.setLiveRate(liveRate);
                    result.setSimilarity(similarity);
                    WbFaceError error = new WbFaceError();
                    if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                        error.setDomain("WBFaceErrorDomainCompareNetwork");
                        error.setCode(faceCode);
                        error.setDesc(getStringRes(R.string.wbcf_request_fail));
                    } else {
                        error.setDomain("WBFaceErrorDomainCompareServer");
                        error.setCode(faceCode);
                        error.setDesc(faceMsg);
                    }
                    error.setReason(faceMsg);
                    result.setError(error);
                    verifyProcess.getCallback().onFinish(result);
                }
            }
        } else if (id == R.id.retry_button) {
            WLogger.d("FaceResultFragment", "retry_button click:" + isFinished);
            if (isFinished) {
                return;
            }
            // Setting isFinished keeps onStop and the back key from reporting while the live check
            // starts over.
            isFinished = true;
            isRetrying = true;
            int retryCount = verifyProcess.getRetryCount();
            WLogger.d("FaceResultFragment", "origin retryCount=" + retryCount);
            // Example: a count of 2 becomes 3, so the next result screen hides the retry button,
            // which is shown only below 3.
            retryCount = retryCount + 1;
            WLogger.d("FaceResultFragment", "after click retryCount=" + retryCount);
            verifyProcess.setRetryCount(retryCount);
            AnalyticsReporter.getInstance().report(getActivity(), "resultpage_retry_clicked", "retryCount=" + retryCount, null);
            bundle = new Bundle();
            bundle.putBoolean("isTryAgain", true);
            ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceLiveFragment, bundle);
            return;
        } else if (id == R.id.complete_button) {
            WLogger.d("FaceResultFragment", "complete_button click:" + isFinished);
            if (isFinished) {
                return;
            }
            isFinished = true;
            WLogger.d("FaceResultFragment", "complete_button click return");
            // Reports success with the user image whatever isUploadSuccess holds.
            verifyProcess.setFinished(true);
            if (verifyProcess.getCallback() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(true);
                result.setOrderNo(verifyProcess.getOrderNo());
                result.setSign(sign);
                result.setRiskInfo(riskInfo);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);
                result.setUserImageString(userImage);
                result.setError(null);
                verifyProcess.getCallback().onFinish(result);
            }
            // The callback is notified even when the fragment is detached; only the finish below
            // needs an activity.
            if (getActivity() == null) {
                return;
            }
        } else {
            return;
        }
        // Reached by the exit and complete paths when an activity is present.
        getActivity().finish();
    }

    /**
     * Copies the outcome from the arguments; with no arguments every field keeps its default of
     * false, 0 or null. Keys must match the sender exactly, "similiraty" included. VerifyProcessor
     * is fetched whether or not arguments exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            isUploadSuccess = bundle.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            isLocalError = bundle.getBoolean("faceLocalError");
            showMsg = bundle.getString("faceShowMsg");
            errorCode = bundle.getInt("errorCode");
            faceCode = bundle.getString("faceCode");
            faceMsg = bundle.getString("faceMsg");
            sign = bundle.getString("sign");
            riskInfo = (RiskInfo) bundle.getSerializable("riskInfo");
            liveRate = bundle.getString("liveRate");
            similarity = bundle.getString("similiraty");
            isRetry = bundle.getString("isRetry");
            userImage = bundle.getString("userImage");
        }
        verifyProcess = VerifyProcessor.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WLogger.d("FaceResultFragment", "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        WLogger.d("FaceResultFragment", "onPause");
    }

    /**
     * setOnKeyListener replaces any earlier listener, so registering on every resume still leaves
     * a single one.
     */
    @Override
    public void onResume() {
        super.onResume();
        WLogger.d("FaceResultFragment", "onResume");
        registerBackKeyListener();
    }

    /**
     * Treats leaving the screen without a button or back press as the end of the flow. It reports
     * the result the screen showed (local failure, success, or network/server failure) and then
     * finishes the activity. It stays silent once isFinished is set, which includes after a retry
     * click.
     */
    @Override
    public void onStop() {
        super.onStop();
        WLogger.d("FaceResultFragment", "onStop");
        if (isFinished) {
            WLogger.d("FaceResultFragment", "click btn quit,no onStop");
            return;
        }
        WLogger.d("FaceResultFragment", "onStop return");
        verifyProcess.setFinished(true);
        if (isLocalError) {
            if (verifyProcess.getCallback() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                result.setOrderNo(verifyProcess.getOrderNo());
                result.setSign(sign);
                result.setRiskInfo(riskInfo);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);
                WbFaceError error = new WbFaceError();
                error.setDomain("WBFaceErrorDomainNativeProcess");
                error.setCode(faceCode);
                error.setDesc(showMsg);
                error.setReason(faceMsg);
                result.setError(error);
                verifyProcess.getCallback().onFinish(result);
            }
        } else if (isUploadSuccess) {
            if (verifyProcess.getCallback() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(true);
                result.setOrderNo(verifyProcess.getOrderNo());
                result.setSign(sign);
                result.setRiskInfo(riskInfo);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);
                result.setUserImageString(userImage);
                result.setError(null);
                verifyProcess.getCallback().onFinish(result);
            }
        } else if (verifyProcess.getCallback() != null) {
            WbFaceVerifyResult result = new WbFaceVerifyResult();
            result.setIsSuccess(false);
            result.setOrderNo(verifyProcess.getOrderNo());
            result.setSign(sign);
            result.setRiskInfo(riskInfo);
            result.setLiveRate(liveRate);
            result.setSimilarity(similarity);
            WbFaceError error = new WbFaceError();
            if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                error.setDomain("WBFaceErrorDomainCompareNetwork");
                error.setCode(faceCode);
                error.setDesc(getStringRes(R.string.wbcf_request_fail));
            } else {
                error.setDomain("WBFaceErrorDomainCompareServer");
                error.setCode(faceCode);
                error.setDesc(faceMsg);
            }
            error.setReason(faceMsg);
            result.setError(error);
            verifyProcess.getCallback().onFinish(result);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Runs inside BaseFragment.onCreateView, after onCreate has filled the fields, so initViews
     * can choose the view from them.
     */
    @Override
    public void initView() {
        addContentView(R.layout.wbcf_verify_result_layout);
        hideTitleBar();
        initViews();
    }

    /**
     * isLocalError is checked first, so a local error shows the local-failure view even when
     * isUploadSuccess is true.
     */
    private void initViews() {
        successImage  = findView(R.id.verify_result_sucess);
        failImage = findView(R.id.verify_result_fail);
        tipText = findView(R.id.tip_type);
        reasonLayout = findView(R.id.reasonLl);
        reasonText = findView(R.id.reason);
        reasonText2 = findView(R.id.reason2);
        reasonText3 = findView(R.id.reason3);

        completeButton = findClickableView(R.id.complete_button);
        retryButton = findClickableView(R.id.retry_button);
        exitButton = findClickableView(R.id.exit_button);
        if(isLocalError){
            showLocalFailView();
        } else {
            if (isUploadSuccess) {
                showSuccessView();
            } else {
                showFailView();
            }
        }
    }

    /**
     * Only this view makes the complete button visible; the retry and exit buttons are left
     * untouched here.
     */
    private void showSuccessView() {
        tipText.setText(R.string.wbcf_verify_success);
        successImage.setVisibility(View.VISIBLE);
        reasonLayout.setVisibility(View.GONE);
        completeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Retry rule: hidden when isRetry is "0", otherwise shown while the retry count is below 3.
     * For example, counts 0 to 2 show it and 3 hides it.
     */
    private void showLocalFailView() {
        tipText.setText(R.string.wbcf_verify_failed);
        failImage.setVisibility(View.VISIBLE);
        if(this.isRetry.equals("0")) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getColorRes(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else if (verifyProcess.getRetryCount() < 3) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        exitButton.setVisibility(View.VISIBLE);
        WLogger.d("FaceResultFragment", "本地错误！errorCode=" + faceCode + "; errorMsg=" + faceMsg + "; showMsg=" + showMsg);
        // the message may hold up to three reasons separated by ';'
        if (showMsg.contains(";")) {
            // Worked split of "a;b;c;d": reason1 is "a" and temp is "b;c;d"; then reason2 is "b",
            // and the rest "c;d" loses its semicolons to become reason3 "cd".
            int i = showMsg.indexOf(";");
            String reason1 = showMsg.substring(0, i);
            String temp = showMsg.substring(i + 1);
            WLogger.d("FaceResultFragment", "i=" + i + " ;reason1=" + reason1 + " ;temp=" + temp);
            if (temp.contains(";")) {
                int j = temp.indexOf(";");
                String reason2 = temp.substring(0, j);
                String temp2 = temp.substring(j + 1);
                WLogger.d("FaceResultFragment", "i=" + j + " ;reason2=" + reason2 + " ;temp=" + temp2);
                String reason3 = temp2.replaceAll(";", "");
                WLogger.d("FaceResultFragment", "i=" + j + " ;reason3=" + reason3);
                reasonText.setText(reason1);
                reasonText2.setText(reason2);
                reasonText3.setText(reason3);
                // Returns before the final line so the third reason stays visible.
                return;
            } else {
                WLogger.d("FaceResultFragment", "no more msg! reason2=" + temp);
                reasonText.setText(reason1);
                // A two-part message such as "a;b" fills the first two lines; the third line is
                // hidden below.
                reasonText2.setText(temp);
            }
        } else {
            // With no separator the whole message goes on the first line and the other two lines
            // are hidden.
            reasonText.setText(showMsg);
            reasonText2.setVisibility(View.GONE);
        }
        reasonText3.setVisibility(View.GONE);
    }

    /**
     * Uses the same retry rule and three-way split as showLocalFailView, but the text comes from
     * faceCode and faceMsg. Codes 51100 and 51200 show the request-fail string, and a null
     * faceCode or faceMsg shows the generic error string.
     */
    private void showFailView() {
        tipText.setText(R.string.wbcf_verify_failed);
        failImage.setVisibility(View.VISIBLE);
        if(this.isRetry.equals("0")) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getColorRes(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        }else if (verifyProcess.getRetryCount() < 3) {
            retryButton.setVisibility(View.VISIBLE);
        } else{
            retryButton.setVisibility(View.GONE);
        }
        exitButton.setVisibility(View.VISIBLE);
        if (faceCode != null) {
            if (faceCode.equals("51100") || faceCode.equals("51200")) {
                WLogger.d("FaceResultFragment", "faceCode=" + faceCode + ";faceMsg=" + faceMsg);
                reasonText.setText(getStringRes(R.string.wbcf_request_fail));
                reasonText2.setVisibility(View.GONE);
            } else if (faceMsg != null) {
                WLogger.d("FaceResultFragment", "faceMsg=" + faceMsg);
                if (faceMsg.contains(";")) {
                    int i = faceMsg.indexOf(";");
                    String reason1 = faceMsg.substring(0, i);
                    String temp = faceMsg.substring(i + 1);
                    WLogger.d("FaceResultFragment", "i=" + i + " ;reason1=" + reason1 + " ;temp=" + temp);
                    if (temp.contains(";")) {
                        int j = temp.indexOf(";");
                        String reason2 = temp.substring(0, j);
                        String temp2 = temp.substring(j + 1);
                        WLogger.d("FaceResultFragment", "i=" + j + " ;reason2=" + reason2 + " ;temp=" + temp2);
                        String reason3 = temp2.replaceAll(";", "");
                        WLogger.d("FaceResultFragment", "i=" + j + " ;reason3=" + reason3);
                        this.reasonText.setText(reason1);
                        reasonText2.setText(reason2);
                        reasonText3.setText(reason3);
                        // A three-part message keeps reasonText3 visible by skipping the final
                        // hide.
                        return;
                    } else {
                        WLogger.d("FaceResultFragment", "no more msg! reason2=" + temp);
                        this.reasonText.setText(reason1);
                        reasonText2.setText(temp);
                    }
                } else {
                    this.reasonText.setText(faceMsg);
                    reasonText2.setVisibility(View.GONE);
                }
            } else {
                WLogger.e("FaceResultFragment", "faseMsg is null！");
                reasonText.setText(getStringRes(R.string.wbcf_error_msg));
                reasonText2.setVisibility(View.GONE);
            }
        } else {
            WLogger.e("FaceResultFragment", "FaceResultView showFailView,faceCode is null！");
            reasonText.setText(getStringRes(R.string.wbcf_error_msg));
            reasonText2.setVisibility(View.GONE);
        }
        reasonText3.setVisibility(View.GONE);
    }

    /**
     * Makes the fragment's root view focusable in touch mode and focuses it so it receives key
     * events. Only the back key's ACTION_UP is handled; returning false lets every other event
     * pass on, and returning true consumes the press.
     */
    private void registerBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP alone means one press reports once, and isFinished blocks
                // presses after any button.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK || isFinished) {
                    return false;
                }
                isFinished = true;
                // This success report sets no user image string.
                if (isUploadSuccess) {
                    verifyProcess.setFinished(true);
                    if (verifyProcess.getCallback() != null) {
                        WbFaceVerifyResult result = new WbFaceVerifyResult();
                        result.setIsSuccess(true);
                        result.setOrderNo(verifyProcess.getOrderNo());
                        result.setSign(sign);
                        result.setRiskInfo(riskInfo);
                        result.setLiveRate(liveRate);
                        result.setSimilarity(similarity);
                        result.setError(null);
                        verifyProcess.getCallback().onFinish(result);
                    }
                    if (getActivity() == null) {
                        return true;
                    }
                } else {
                    // On failure the activity is checked before setFinished, so a detached press
                    // sets isFinished but reports nothing.
                    if (getActivity() == null) {
                        return true;
                    }
                    verifyProcess.setFinished(true);
                    if (verifyProcess.getCallback() != null) {
                        WbFaceVerifyResult result = new WbFaceVerifyResult();
                        result.setIsSuccess(false);
                        result.setOrderNo(verifyProcess.getOrderNo());
                        result.setSign(sign);
                        result.setRiskInfo(riskInfo);
                        result.setLiveRate(liveRate);
                        result.setSimilarity(similarity);
                        WbFaceError error = new WbFaceError();
                        // Folds the exit and onStop domain rules into one chain: local error
                        // first, then the 51100/51200 network codes, then server.
                        if (isLocalError) {
                            error.setDomain("WBFaceErrorDomainNativeProcess");
                            error.setCode(faceCode);
                            error.setDesc(showMsg);
                        } else if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                            error.setDomain("WBFaceErrorDomainCompareNetwork");
                            error.setCode(faceCode);
                            error.setDesc(getStringRes(R.string.wbcf_request_fail));
                        } else {
                            error.setDomain("WBFaceErrorDomainCompareServer");
                            error.setCode(faceCode);
                            error.setDesc(faceMsg);
                        }
                        error.setReason(faceMsg);
                        result.setError(error);
                        verifyProcess.getCallback().onFinish(result);
                    }
                }
                getActivity().finish();
                return true;
            }
        });
    }
}
