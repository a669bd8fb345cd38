package com.pelvevo.homemoudle.widgets.view.custombanner.indicators;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Round page dot that turns blue when active and grey otherwise.
 */
public class CircleBlueIndicator extends IndicatorShape {

    public CircleBlueIndicator(Context context, int color, boolean mustAnimate) {
        super(context, color, mustAnimate);
    }

    @Override
    protected void drawShape(Canvas canvas, int w, int h) {
        paint.setColor(active ? 0xFF3D7EFF : 0xFFCCCCCC);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
    }
}
