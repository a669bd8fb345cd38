package com.pelvevo.wallatmoudle.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvevo.wallatmoudle.R;
import com.tortetra.android.common.base.BaseDialogFragment;
import com.tortetra.android.common.base.SplitEditText;

/**
 * Bottom dialog that asks for the six-digit pay password: the sixth digit hands the password to
 * the listener (and clears the entry for another try); close and "forgot password" tell it too.
 */
public class PasswordDialog extends BaseDialogFragment {

    public interface PasswordDialogListener {
        void onConfirm(String password, PasswordDialog dialog);

        void onCancel(View view, PasswordDialog dialog);

        void onForgetPassword(PasswordDialog dialog);

        void onDismiss(PasswordDialog dialog);
    }

    private String title = "";
    private PasswordDialogListener listener;

    /** cancelable false: only the close button ends the dialog (not Back or a tap outside). */
    public void setTitle(String title, boolean cancelable) {
        this.title = title;
        setCancelable(cancelable);
    }

    public void setListener(PasswordDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = initWindow(inflater, container, Gravity.BOTTOM, R.layout.wallet_dialog_password);
        ((TextView) root.findViewById(R.id.wallet_password_dialog_title)).setText(title);
        SplitEditText input = root.findViewById(R.id.wallet_password_dialog_input);
        input.setOnTextInputListener(new SplitEditText.OnTextInputListener() {
            @Override
            public void onInputChanged(String text, int length) {
            }

            @Override
            public void onInputComplete(String text) {
                input.post(() -> input.setText(""));
                if (listener != null) {
                    listener.onConfirm(text, PasswordDialog.this);
                }
            }
        });
        root.findViewById(R.id.wallet_password_dialog_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(v, this);
            }
        });
        root.findViewById(R.id.wallet_password_dialog_forget).setOnClickListener(v -> {
            if (listener != null) {
                listener.onForgetPassword(this);
            }
        });
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
