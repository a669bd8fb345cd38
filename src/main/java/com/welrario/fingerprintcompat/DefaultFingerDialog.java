/*
 * Concrete fingerprint dialog built from a FingerDialogConfig: newInstance copies the title,
 * description and negative-button text into fragment arguments, and onCreateView reads them back
 * into the layout. Failure and error callbacks swap in retry text and shake the description line,
 * while success, cancel requests and the cancel button dismiss it.
 */
package com.welrario.fingerprintcompat;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DefaultFingerDialog extends AFingerDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView descriptionText;
    private ObjectAnimator shakeAnimator;

    public DefaultFingerDialog() {

    }

    /**
     * Arguments are used instead of fields so the texts survive fragment recreation; the keys must
     * match those read in onCreateView.
     */
    public static DefaultFingerDialog newInstance(FingerDialogConfig config) {
        DefaultFingerDialog dialog = new DefaultFingerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", config.getTitle());
        bundle.putString("des", config.getDescription());
        bundle.putString("negativeText", config.getNegativeText());
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onSuccess(String encryptedData) {
        dismissAllowingStateLoss();
    }

    /**
     * Relies on onCreateView having run, since titleText, descriptionText and shakeAnimator are
     * assigned there.
     */
    @Override
    public void onFailed() {
        titleText.setText("请重试");
        descriptionText.setText("换个手指试试");
        descriptionText.setVisibility(View.VISIBLE);
        // The running check keeps repeated failures from restarting a shake midway.
        if (!shakeAnimator.isRunning()) {
            shakeAnimator.start();
        }
    }

    @Override
    public void onError(String msg) {
        titleText.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.VISIBLE);
        titleText.setText("请重试");
        descriptionText.setText("换个手指试试");
        // Shakes only for a non-empty message that differs from the retry hint just shown, and
        // only if no shake is running.
        if (!TextUtils.isEmpty(msg) && !descriptionText.getText().toString().trim().equals(msg.trim()) && !shakeAnimator.isRunning()) {
            shakeAnimator.start();
        }
    }

    @Override
    public void onCancelRequested() {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_finger, null);
        titleText = view.findViewById(R.id.finger_dialog_title_tv);
        descriptionText = view.findViewById(R.id.finger_dialog_des_tv);
        TextView cancel = view.findViewById(R.id.finger_dialog_cancel_tv);
        cancel.setOnClickListener(this);
        if (getArguments() != null) {
            titleText.setText(getArguments().getString("title"));
            descriptionText.setText(getArguments().getString("des"));
            cancel.setText(getArguments().getString("negativeText"));
        }
        // Moves the text between 20 and -20 pixels along X; one repeat plays the 500 ms move
        // twice, about one second per shake.
        shakeAnimator = ObjectAnimator.ofFloat(descriptionText, View.TRANSLATION_X, 20f, -20f);
        shakeAnimator.setRepeatCount(1);
        shakeAnimator.setDuration(500);
        return view;
    }

}
