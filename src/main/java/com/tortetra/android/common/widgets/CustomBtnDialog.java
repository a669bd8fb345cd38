/*
 * Shows a centered dialog with a title, body text and two buttons, set up through chained setters
 * before it is shown. The setters only store values, and onCreateView reads them once to fill the
 * layout. Each tap records its side in clickResult and goes to the ButtonClickListener.
 * dismissAllowingStateLoss checks that record to tell the DismissListener about a close without
 * any tap.
 */
package com.tortetra.android.common.widgets;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortetra.android.common.R;
import com.tortetra.android.common.base.BaseDialogFragment;

public class CustomBtnDialog extends BaseDialogFragment {

    String title, leftText, rightText, content;

    ButtonClickListener listener;
    DismissListener dismissListener;

    /**
     * Stays empty until a tap sets "left" or "right"; the empty value is what marks a close as
     * made without a button.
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
        // Only a close with no prior tap reaches onDismissed, e.g. after a left tap clickResult is
        // "left" and the callback is skipped.
        if (TextUtils.isEmpty(clickResult) && dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.initWindow(inflater, container, Gravity.CENTER, R.layout.layout_custom_btn_dialog);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        TextView tvLeft = rootView.findViewById(R.id.tv_left);
        TextView tvRight = rootView.findViewById(R.id.tv_right);
        // Taps outside the window do not close it, and the transparent window background lets the
        // layout's own shape show at the edges.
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
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (leftHidden) {
            if (tvLeft != null) {
                tvLeft.setVisibility(View.GONE);
            }
        } else {
            if (tvLeft != null) {
                tvLeft.setVisibility(View.VISIBLE);
            }
        }

        // The right background changes only when right text is set. With that exact label it
        // becomes the primary shape for buttonStyle 2 and green otherwise. buttonStyle 3 then sets
        // the primary shape for any label, so buttonStyle 0 with that label ends green.
        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setText(rightText);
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

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissAllowingStateLoss();
        listener = null;
    }

    public interface ButtonClickListener {

        void onLeftClick(View v, CustomBtnDialog dialog);

        void onRightClick(View v, CustomBtnDialog dialog);
    }

    boolean leftHidden;

    public CustomBtnDialog setLeftHidden(boolean isHidden) {
        leftHidden = isHidden;
        return this;
    }


    private int buttonStyle;

    public CustomBtnDialog setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Empty or null arguments are skipped and keep any earlier value, e.g. setTexts("Hi", "",
     * null, "OK") leaves the previous content and left text unchanged.
     */
    public CustomBtnDialog setTexts(String title, String content, String leftText, String rightText) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        if (!TextUtils.isEmpty(leftText)) {
            this.leftText = leftText;
        }
        if (!TextUtils.isEmpty(rightText)) {
            this.rightText = rightText;
        }
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
        return this;
    }

    // 对话框未点击按钮而被关闭时触发
    public interface DismissListener {

        void onDismissed();
    }
}
