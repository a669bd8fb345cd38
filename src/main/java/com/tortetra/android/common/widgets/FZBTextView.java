/*
 * Text view that sets the platform default typeface in normal style from each of its constructors.
 */
package com.tortetra.android.common.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 使用默认字体的常规样式
 */
public class FZBTextView extends AppCompatTextView {

    public FZBTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public FZBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public FZBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    private void applyTypeface(){
        // Runs after the parent constructor, so it replaces any typeface applied from XML
        // attributes.
        setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
    }

}
