package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.process.VerifyProcessor;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.TipDialog;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

/**
 * The live page: films the face and has the face service compare it. The service is not in this
 * build, so the check cannot run, and the user is asked to try again or quit (to the result page).
 */
public class FaceRecordFragment extends BaseFragment {
    static final String TAG = "FaceRecordFragment";

    /** Mode of the page: 1 first attempt, 2 a retry. */
    static final class PageController {
        int mode = 1;

        void setMode(int mode) {
            this.mode = mode;
        }
    }

    TipDialog tipDialog;
    Dialog loadingDialog;
    VerifyProcessor verifyProcessor;
    boolean isTryAgain;
    final PageController pageController = new PageController();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyProcessor = VerifyProcessor.getInstance();
        isTryAgain = getArguments() != null && getArguments().getBoolean("isTryAgain");
    }

    @Override
    public void initView() {
        hideTitleBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restartVerify();
    }

    /** Starts the check (again): the face service is not here, so it asks to retry or quit. */
    void restartVerify() {
        WLogger.d(TAG, "verify, mode=" + pageController.mode);
        getView().post(new TryAgainDialogTask(this, "人脸核身失败", WbCloudFaceVerifySdk.NOT_AVAILABLE, "41001",
                WbCloudFaceVerifySdk.NOT_AVAILABLE, null));
    }

    /** Ends the check with that error: the result page shows it and reports it. */
    static void quitVerify(FaceRecordFragment fragment, String code, String msg, String showMsg, String extra) {
        if (fragment.getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("faceLocalError", true);
        bundle.putString("faceCode", code);
        bundle.putString("faceMsg", msg);
        bundle.putString("faceShowMsg", showMsg);
        bundle.putString("isRetry", fragment.verifyProcessor.getRetryCount() < 3 ? "1" : "0");
        ((FaceVerifyActivity) fragment.getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment, bundle);
    }
}
