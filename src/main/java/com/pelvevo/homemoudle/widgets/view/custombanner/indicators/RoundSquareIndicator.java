package com.pelvevo.homemoudle.widgets.view.custombanner.indicators;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Square page dot with rounded corners.
 */
public class RoundSquareIndicator extends IndicatorShape {

    public RoundSquareIndicator(Context context, int color, boolean mustAnimate) {
        super(context, color, mustAnimate);
    }

    @Override
    protected void drawShape(Canvas canvas, int w, int h) {
        canvas.drawRoundRect(0, 0, w, h, w / 4f, h / 4f, paint);
    }
}
