/*
 * Stand-in for CommonTitleBar (com.wuhenzhizao.titlebar): a title bar with a back button on the
 * left and a centred title (layout attribute app:centerText). Taps on the back button reach the
 * listener as ACTION_LEFT_BUTTON.
 */
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTitleBar extends RelativeLayout {

    public static final int ACTION_LEFT_BUTTON = 2;
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private final TextView leftButton;
    private final TextView centerTextView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        leftButton = new TextView(context);
        leftButton.setText("\u2039");
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        leftButton.setPadding(pad, 0, pad, 0);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked(v, ACTION_LEFT_BUTTON, null);
            }
        });
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_START);
        addView(leftButton, left);
        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTextView.setText(attrText(attrs, "centerText"));
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(centerTextView, center);
    }

    private CharSequence attrText(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        int res = attrs.getAttributeResourceValue(APP_NS, name, 0);
        return res != 0 ? getContext().getText(res) : attrs.getAttributeValue(APP_NS, name);
    }

    public void setListener(OnTitleBarListener onTitleBarListener) {
        listener = onTitleBarListener;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }
}
