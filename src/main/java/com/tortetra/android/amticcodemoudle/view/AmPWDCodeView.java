package com.tortetra.android.amticcodemoudle.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the current dynamic password in large, widely spaced digits.
 */
public class AmPWDCodeView extends AppCompatTextView {
    private String mContent = "";

    public AmPWDCodeView(Context context) {
        this(context, null);
    }

    public AmPWDCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(32);
        setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        setLetterSpacing(0.3f);
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content == null ? "" : content;
        setText(mContent);
    }
}
