/*
 * Keeps one loading dialog and shows or hides it on demand. showLoading reuses the held dialog
 * while its activity is alive and otherwise builds a new one on the top activity from
 * ActivityStack. dismissLoading closes the dialog and clears the reference, so the next call
 * starts fresh.
 */
package com.tortetra.android.common.widgets.loading;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.tortetra.android.common.utils.ActivityStack;

import java.lang.ref.WeakReference;

public class LoadingDialogManager {
    private LoadingDialog loadingDialog;
    private static volatile LoadingDialogManager INSTANCE;

    private Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears; a context with no activity
        // underneath yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static LoadingDialogManager getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new LoadingDialogManager();
        }
        return INSTANCE;
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    public void showLoading() {

        try {
            // Drops a dialog whose own activity has finished or been destroyed, so a new one is
            // built for the current top activity.
            Activity owner = loadingDialog == null ? null : findActivity(loadingDialog.getContext());
            if (owner == null || owner.isFinishing() || owner.isDestroyed()) {
                loadingDialog = null;
            }
            if (loadingDialog == null) {

                // With no live top activity there is nothing to attach the dialog to, so the call
                // returns without showing anything.
                if (ActivityStack.getInstance().getTopActivity() == null || ActivityStack.getInstance().getTopActivity().isFinishing()) {
                    return;
                }

                loadingDialog = new WeakReference<>(
                        new LoadingDialog(ActivityStack.getInstance().getTopActivity())).get();
            }
            if (findActivity(loadingDialog.getContext()) != null && !findActivity(loadingDialog.getContext()).isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            // Any failure clears the reference, so the next call builds a new dialog.
            loadingDialog = null;

            e.printStackTrace();
        }
    }


}
