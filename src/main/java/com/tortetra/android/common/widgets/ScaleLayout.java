/*
 * Relative layout whose height comes from its width times the scale attribute. The default of -1,
 * used when the attribute is absent, keeps normal measuring.
 */
package com.tortetra.android.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tortetra.android.common.R;

/**
 * 支持设置 宽高比例
 */
public class ScaleLayout extends RelativeLayout {

    public float scale = -1;

    public ScaleLayout(Context context) {
        this(context, null);
    }

    public ScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleLayout);
        scale = typedArray.getFloat(R.styleable.ScaleLayout_scale, scale);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (scale != -1) {

            // 高度按宽度乘以比例计算
            int width = MeasureSpec.getSize(widthMeasureSpec);

            // The height is the width times scale, truncated to int, e.g. width 300 with scale 0.5
            // gives 150. It reuses the width's measure mode, so an exact width gives an exact
            // height.
            width = (int)(scale * width);

           super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
