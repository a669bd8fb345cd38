/*
 * Shows a FaceRecordFragment's try-again dialog, building it on first use. Building dismisses any
 * loading dialog, takes the button labels from the VerifyProcessor config, and wires try-again to
 * restart the check and quit to FaceRecordFragment.quitVerify with this task's quit values. The
 * dialog is stored in the fragment's tipDialog field and is not cleared on dismiss. Later runs
 * therefore reuse it with the title, message and quit values of the task that built it.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.R;
import com.tencent.cloud.huiyansdknfc.AnalyticsReporter;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.TipDialog;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

class TryAgainDialogTask implements Runnable {
    final FaceRecordFragment fragment;
    final String message;
    final String quitCode;
    final String quitMsg;
    final String quitExtra;
    final String title;

    TryAgainDialogTask(FaceRecordFragment fragment, String title, String message, String quitCode, String quitMsg, String quitExtra) {
        this.fragment = fragment;
        this.title = title;
        this.message = message;
        this.quitCode = quitCode;
        this.quitMsg = quitMsg;
        this.quitExtra = quitExtra;
    }

    @Override 
    public void run() {
        // A missing activity stops only the build; an existing dialog skips the build and goes
        // straight to the show check.
        if(this.fragment.tipDialog == null) {
            if(this.fragment.getActivity() == null) {
                return;
            }

            if(this.fragment.loadingDialog != null) {
                this.fragment.loadingDialog.dismiss();
                this.fragment.loadingDialog = null;
            }

            this.fragment.tipDialog = new TipDialog(this.fragment.getActivity()).setTitle(this.title).setMessage(this.message).setPositiveButton(this.fragment.verifyProcessor.getConfig().kyc_try_again).setNegativeButton(this.fragment.verifyProcessor.getConfig().kyc_no_more);
            this.fragment.tipDialog.getWindow().setBackgroundDrawableResource(R.color.wbcf_translucent_background);
            this.fragment.tipDialog.setDialogListener(new TipDialog.DialogListener() {
                @Override
                public void onTryAgain() {
                    WLogger.d(FaceRecordFragment.TAG, "click try again");
                    // The dialog is dismissed but kept in tipDialog, so a later task shows this
                    // same instance.
                    if(TryAgainDialogTask.this.fragment.tipDialog != null) {
                        TryAgainDialogTask.this.fragment.tipDialog.dismiss();
                    }

                    AnalyticsReporter.getInstance().report(TryAgainDialogTask.this.fragment.getActivity(), "facepage_get_flash_res_retry", null, null);
                    TryAgainDialogTask.this.fragment.isTryAgain = true;
                    TryAgainDialogTask.this.fragment.pageController.setMode(2);
                    TryAgainDialogTask.this.fragment.restartVerify();
                }

                @Override
                public void onQuit() {
                    AnalyticsReporter.getInstance().report(TryAgainDialogTask.this.fragment.getActivity(), "facepage_get_flash_res_quit", null, null);
                    FaceRecordFragment.quitVerify(TryAgainDialogTask.this.fragment, TryAgainDialogTask.this.quitCode, TryAgainDialogTask.this.quitMsg, TryAgainDialogTask.this.message, TryAgainDialogTask.this.quitExtra);
                }
            });
        }

        // Showing a dialog on a finishing activity can throw a window token error, so the show is
        // skipped then.
        if(this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.tipDialog.show();
        }

    }
}
