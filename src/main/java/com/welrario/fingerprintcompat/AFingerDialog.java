/*
 * Base fingerprint dialog fragment: subclasses receive onSuccess, onFailed, onError and
 * onCancelRequested, while this class makes the dialog non-cancelable, turns Home or Back into a
 * dismiss plus an onKeyCancel hook, and reports each dismissal to an optional DismissListener.
 */
package com.welrario.fingerprintcompat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public abstract class AFingerDialog extends DialogFragment{

    private DismissListener dismissListener;

    public AFingerDialog() {
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the key and dismissing explicitly replaces the default back handling,
                // which setCancelable(false) turns off.
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
                    AFingerDialog.this.dismiss();
                    onKeyCancel();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    protected void onKeyCancel(){

    }

    public abstract void onSuccess(String encryptedData);

    public abstract void onFailed();

    public abstract void onError(String errorData);

    public abstract void onCancelRequested();

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Closes the dialog whenever the host saves state; the state-loss variant is needed
        // because state has already been saved at this point.
        dismissAllowingStateLoss();
    }

    public interface DismissListener {

        void onDismiss();

    }

}
