package com.tortetra.android.common.widgets;

import android.view.View;

/**
 * Question with cancel and confirm buttons, drawn as CustomBtnDialog.
 */
public class ConfirmDialog extends CustomBtnDialog {

    public interface ConfirmDialogListener {
        void onCancel(View v, ConfirmDialog dialog);

        void onConfirm(View v, ConfirmDialog dialog);
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        setListener(new ButtonClickListener() {
            @Override
            public void onLeftClick(View v, CustomBtnDialog dialog) {
                listener.onCancel(v, ConfirmDialog.this);
            }

            @Override
            public void onRightClick(View v, CustomBtnDialog dialog) {
                listener.onConfirm(v, ConfirmDialog.this);
            }
        });
        return this;
    }

    /** False keeps the dialog open on a tap outside it or on Back. */
    public ConfirmDialog setOutsideCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setContent(String title, String content, String cancelText, String confirmText) {
        setLeftHidden(false);
        setTexts(title, content, cancelText, confirmText);
        return this;
    }
}
