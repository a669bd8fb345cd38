/*
 * Stand-in for AndroidPicker (com.github.gzuliyujiang): one wheel of options.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

public class OptionWheelLayout extends LinearLayout {

    private final WheelView wheelView;
    private OnOptionSelectedListener onOptionSelectedListener;

    public OptionWheelLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        wheelView = new WheelView(context);
        addView(wheelView);
        wheelView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (onOptionSelectedListener != null) {
                onOptionSelectedListener.onOptionSelected(newVal, wheelView.getCurrentItem());
            }
        });
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    /** Shows or hides the lines around the selected option. */
    public void setIndicatorEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheelView.setSelectionDividerHeight(enabled ? Math.round(getResources().getDisplayMetrics().density) : 0);
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        onOptionSelectedListener = listener;
    }
}
