package com.pelvevo.homemoudle.widgets.view.custombanner.indicators;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Round page dot.
 */
public class CircleIndicator extends IndicatorShape {

    public CircleIndicator(Context context, int color, boolean mustAnimate) {
        super(context, color, mustAnimate);
    }

    @Override
    protected void drawShape(Canvas canvas, int w, int h) {
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
    }
}
