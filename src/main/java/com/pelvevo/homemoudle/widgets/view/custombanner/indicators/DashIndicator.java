package com.pelvevo.homemoudle.widgets.view.custombanner.indicators;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Short bar page indicator.
 */
public class DashIndicator extends IndicatorShape {

    public DashIndicator(Context context, int color, boolean mustAnimate) {
        super(context, color, mustAnimate);
    }

    @Override
    protected int shapeWidth() {
        return dp(12);
    }

    @Override
    protected int shapeHeight() {
        return dp(3);
    }

    @Override
    protected void drawShape(Canvas canvas, int w, int h) {
        canvas.drawRoundRect(0, 0, w, h, h / 2f, h / 2f, paint);
    }
}
