package com.tencent.cloud.huiyansdkface.facelight.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Question with two answers: try again (positive) or quit (negative).
 */
public class TipDialog extends Dialog {

    public interface DialogListener {
        void onTryAgain();

        void onQuit();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private DialogListener listener;

    public TipDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        messageView = new TextView(activity);
        positiveButton = new Button(activity);
        negativeButton = new Button(activity);
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(positiveButton);
        layout.addView(negativeButton);
        setContentView(layout);
        setCancelable(false);
        positiveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTryAgain();
            }
        });
        negativeButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onQuit();
            }
        });
    }

    public TipDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public TipDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public TipDialog setPositiveButton(String text) {
        positiveButton.setText(text);
        return this;
    }

    public TipDialog setNegativeButton(String text) {
        negativeButton.setText(text);
        return this;
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }
}
