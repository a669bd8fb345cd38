/*
 * Shows a confirm dialog built from wb_nfc_dialog_layout, sized to the screen width less a margin
 * on each side, with yes and no buttons. Callers chain setTip, setYesText and setNoText, call
 * setListener, then show the dialog. onCreate reads those fields once, so setter calls made after
 * the dialog is created do not change it. A click on either button reports to the listener and
 * then dismisses the dialog.
 */
package com.tencent.cloud.huiyansdknfc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;

public class NfcConfirmDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String tip;
    private String yesText;
    private String noText;
    /**
     * Must be set before any button is clicked, since onClick calls it without a null check.
     */
    private ConfirmListener listener;

    public NfcConfirmDialog(Context context) {
        super(context);
    }

    public NfcConfirmDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public NfcConfirmDialog setYesText(String yes) {
        this.yesText = yes;
        return this;
    }

    public NfcConfirmDialog setNoText(String no) {
        this.noText = no;
        return this;
    }

    /**
     * Calls onYes or onNo according to the clicked view's id, then dismisses the dialog in both
     * cases.
     */
    @Override
    public void onClick(View v) {
        n.h(v, NfcConfirmDialog.class);
        int id = v.getId();
        if (id == R.id.wb_nfc_button_yes) {
            listener.onYes();
        } else if (id == R.id.wb_nfc_button_no) {
            listener.onNo();
        }
        this.dismiss();
        n.g();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_nfc_dialog_layout);

        LinearLayout root = findViewById(R.id.wb_nfc_root_view);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // This cast needs the root view's parent to be a FrameLayout; any other parent type throws
        // ClassCastException here.
        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) layoutParams;
        // Texts, click listeners and the touch-outside setting are all applied only inside this
        // check, so without a window manager or display the dialog shows the layout unchanged.
        if (getWindow().getWindowManager() != null && getWindow().getWindowManager().getDefaultDisplay() != null) {
            // Width is the display width minus twice the 30 dp margin: if dpToPx returns 90 on a
            // 1080-pixel display, the root is 1080 - 180 = 900 pixels wide.
            rootLayoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - DensityUtil2.dpToPx(getContext(), 30.0F) * 2;
            root.setLayoutParams(rootLayoutParams);

            TextView dialogTitle = findViewById(R.id.wb_nfc_dialog_title);
            dialogTitle.setText(title);
            TextView dialogTip = findViewById(R.id.wb_nfc_dialog_tip);
            dialogTip.setText(tip);
            TextView yes = findViewById(R.id.wb_nfc_button_yes);
            yes.setText(yesText);
            TextPaint yesPaint = yes.getPaint();
            if (yesText != null) {
                yesPaint.measureText(yesText);
            }
            TextView no = findViewById(R.id.wb_nfc_button_no);
            no.setText(noText);
            if (noText != null) {
                yesPaint.measureText(noText);
            }

            DensityUtil2.dpToPx(getContext(), 30.0F);

            LinearLayout.LayoutParams yesLayoutParams = (LinearLayout.LayoutParams) yes.getLayoutParams();
            LinearLayout.LayoutParams noLayoutParams = (LinearLayout.LayoutParams) no.getLayoutParams();
            yes.setLayoutParams(yesLayoutParams);
            no.setLayoutParams(noLayoutParams);

            no.setOnClickListener(this);
            yes.setOnClickListener(this);

            // Both buttons start hidden and each one is shown only when its text is non-null, so a
            // dialog given only one text has a single button.
            yes.setVisibility(View.GONE);
            no.setVisibility(View.GONE);
            if (yesText != null) {
                yes.setVisibility(View.VISIBLE);
            }
            if (noText != null) {
                no.setVisibility(View.VISIBLE);
            }
            setCanceledOnTouchOutside(false);
        }

    }

    public interface ConfirmListener {
        void onYes();

        void onNo();
    }

}
