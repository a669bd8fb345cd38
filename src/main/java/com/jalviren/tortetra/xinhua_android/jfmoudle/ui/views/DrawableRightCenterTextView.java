/*
 * Draws the text and its right compound drawable as one horizontally centred block. onDraw adds
 * the measured text width, the drawable's intrinsic width and the drawable padding, then sets the
 * right padding to the leftover width. It then shifts the canvas right by half of that before the
 * default drawing. Example: width 300, text 100, drawable 20 and padding 10 give a 130 body, right
 * padding 170 and a shift of 85.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class DrawableRightCenterTextView extends AppCompatTextView {
    public DrawableRightCenterTextView(Context context) {
        super(context);
    }

    public DrawableRightCenterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableRightCenterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //当前TextView对应的drawable
        Drawable mRightDrawable[] = getCompoundDrawables();
        if (mRightDrawable!=null){
            // Index 2 of getCompoundDrawables is the right-hand drawable; without one the view
            // draws as a plain TextView.
            if (mRightDrawable[2] != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int mDrawableWidth = mRightDrawable[2].getIntrinsicWidth();
                float bodyWidth = textWidth + mDrawableWidth + drawablePadding;
                setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
