/*
 * Shows a centered dialog with a title and up to two buttons, set up through chained setters
 * before it is shown. onCreateView reads the stored values once to fill the layout and to decide
 * whether the left button and the back key are available. Taps record their side in clickResult
 * and go to the ButtonClickListener. dismissAllowingStateLoss, also reached from onDismiss, calls
 * the DismissListener only when no button was tapped.
 */
package com.tortetra.android.common.widgets.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortetra.android.common.R;
import com.tortetra.android.common.base.BaseDialogFragment;

public class BtnDialog extends BaseDialogFragment {


    String title, leftText, rightText;

    ButtonClickListener listener;
    DismissListener dismissListener;

    /**
     * Stays empty until a tap sets "left" or "right"; the empty value marks a close made without a
     * button.
     */
    String clickResult = "";


    private void onRightClick(View v) {
        clickResult = "right";
        if (listener != null) {
            listener.onRightClick(v, this);
        }
    }

    private void onLeftClick(View v) {
        clickResult = "left";
        if (listener != null) {
            listener.onLeftClick(v, this);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // E.g. closing after a right tap skips onDismissed, while closing from code before any tap
        // calls it.
        if (TextUtils.isEmpty(clickResult) && dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.initWindow(inflater, container, Gravity.CENTER, R.layout.layout_btn_dialog);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvLeft = rootView.findViewById(R.id.tv_left);
        TextView tvRight = rootView.findViewById(R.id.tv_right);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvRight.setOnClickListener(this::onRightClick);
        tvLeft.setOnClickListener(this::onLeftClick);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(leftText)) {
            tvLeft.setText(leftText);
        }

        // Read only while the view is created, so setLeftHidden has no effect once the dialog is
        // on screen.
        if (leftHidden) {
            if (tvLeft != null) {
                tvLeft.setVisibility(View.GONE);
            }
        } else {
            if (tvLeft != null) {
                tvLeft.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setText(rightText);
            // With that exact label the button gets the primary shape for buttonStyle 2 and green
            // otherwise; buttonStyle 3 then sets the primary shape for any non-empty label.
            if (TextUtils.equals(rightText, "考虑一下")) {
                if (buttonStyle == 2) {
                    tvRight.setBackgroundResource(R.drawable.dialog_shape_sure_btn_pri);

                } else {
                    tvRight.setBackgroundResource(R.drawable.dialog_shape_sure_btn_green);

                }
            }
            if (buttonStyle == 3) {
                tvRight.setBackgroundResource(R.drawable.dialog_shape_sure_btn_pri);

            }
        }
        // With the left button hidden, the key listener returns true for the back key and so
        // consumes it, which leaves the remaining button or code as the way to close.
        if (leftHidden) {
            getDialog().setOnKeyListener((dialog1, keyCode, event) -> {
                // 屏蔽返回键
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sends a close of the dialog through the override above so the dismiss listener check
        // runs, then drops the click listener.
        dismissAllowingStateLoss();
        listener = null;
    }

    public interface ButtonClickListener {

        void onLeftClick(View v, BtnDialog dialog);

        void onRightClick(View v, BtnDialog dialog);
    }

    boolean leftHidden;

    public BtnDialog setLeftHidden(boolean isHidden) {
        leftHidden = isHidden;
        return this;
    }


    private int buttonStyle;

    public BtnDialog setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BtnDialog setTitle(String title) {
        // setTexts skips the empty left and right texts, so earlier labels stay, e.g.
        // setTexts("A", "OK", "No") followed by setTitle("B") keeps OK and No.
        setTexts(title, "", "");
        return this;
    }

    public BtnDialog setTexts(String title, String leftText, String rightText) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        if (!TextUtils.isEmpty(leftText)) {
            this.leftText = leftText;
        }
        if (!TextUtils.isEmpty(rightText)) {
            this.rightText = rightText;
        }
        return this;
    }

    // 对话框未点击按钮而被关闭时触发
    public interface DismissListener {

        void onDismissed();
    }

    public BtnDialog setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }
}
