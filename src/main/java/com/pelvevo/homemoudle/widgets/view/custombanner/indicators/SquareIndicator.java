package com.pelvevo.homemoudle.widgets.view.custombanner.indicators;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Square page dot.
 */
public class SquareIndicator extends IndicatorShape {

    public SquareIndicator(Context context, int color, boolean mustAnimate) {
        super(context, color, mustAnimate);
    }

    @Override
    protected void drawShape(Canvas canvas, int w, int h) {
        canvas.drawRect(0, 0, w, h, paint);
    }
}
