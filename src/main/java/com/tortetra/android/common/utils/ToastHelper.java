/*
 * Shows short or custom-length toasts through the application context. Before showing, it tries to
 * set the message in a normal typeface by reading the toast's default view as a LinearLayout whose
 * first child is the TextView. Any failure in that step is caught and printed, and the toast is
 * still shown. currentToast holds only the latest toast and is replaced, not cancelled, on each
 * call.
 */
package com.tortetra.android.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetra.android.common.base.BaseApp;

public class ToastHelper {

    private static Toast currentToast;

    /**
     * 自定义短toast
     *
     * @param text
     */
    @SuppressLint("ShowToast")
    public static void showToast(String text) {
        currentToast = null;
        currentToast = Toast.makeText(BaseApp.appContext, text, Toast.LENGTH_SHORT);
        if (currentToast != null) {
            try {
                // For text toasts, getView can return null on newer Android versions, so this
                // lookup may throw and the typeface step is skipped.
                LinearLayout linearLayout = (LinearLayout) currentToast.getView();
                TextView messageTextView = (TextView) linearLayout.getChildAt(0);
                messageTextView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentToast.show();
    }


    /**
     * 自定义toast
     *
     * @param msg
     * @param duration 展示时长
     */
    @SuppressLint("ShowToast")
    public static void showToastWithDuration(String msg, int duration) {
        currentToast = null;
        // Appending "" turns a null msg into "null"; duration goes straight to makeText.
        currentToast = Toast.makeText(BaseApp.appContext, msg + "", duration);
        if (currentToast != null) {
            try {
                LinearLayout linearLayout = (LinearLayout) currentToast.getView();
                TextView messageTextView = (TextView) linearLayout.getChildAt(0);
                messageTextView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentToast.show();
    }

}
