package com.welrario.fingerprintcompat;

import android.content.Context;

/**
 * What the fingerprint prompt says and who hears the outcome; build() hands it to FingerManager.
 */
public class FingerDialogConfig {

    /** Outcome of one authentication. */
    public interface Callback {
        void onSucceed();

        void onFailed();

        void onError(String msg);

        void onCancel();
    }

    private Context context;
    private String title = "请验证指纹";
    private String description = "请将手指放在指纹传感器上";
    private String negativeText = "取消";
    private AFingerDialog dialog;
    private Callback callback;

    public FingerDialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public FingerDialogConfig setDescription(String description) {
        this.description = description;
        return this;
    }

    public FingerDialogConfig setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    /** A prompt of the app's own; DefaultFingerDialog otherwise. */
    public FingerDialogConfig setDialog(AFingerDialog dialog) {
        this.dialog = dialog;
        return this;
    }

    public FingerDialogConfig setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public FingerManager build(Context context) {
        this.context = context.getApplicationContext();
        return FingerManager.init(this);
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public AFingerDialog getDialog() {
        if (dialog == null) {
            dialog = DefaultFingerDialog.newInstance(this);
        }
        return dialog;
    }

    public Callback getCallback() {
        return callback;
    }
}
