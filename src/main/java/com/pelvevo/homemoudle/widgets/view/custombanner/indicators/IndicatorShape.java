package com.pelvevo.homemoudle.widgets.view.custombanner.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.tortetra.android.common.utils.DensityUtils;

/**
 * One page dot of the banner: drawn in its colour when active, faded when not; the change may be
 * animated with a short scale.
 */
public abstract class IndicatorShape extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int color;
    protected boolean active;
    private boolean mustAnimate;

    protected IndicatorShape(Context context, int color, boolean mustAnimate) {
        super(context);
        this.color = color;
        this.mustAnimate = mustAnimate;
    }

    public void setActive(boolean active) {
        if (this.active == active) return;
        this.active = active;
        if (mustAnimate) {
            float scale = active ? 1.2f : 1f;
            animate().scaleX(scale).scaleY(scale).setDuration(200).start();
        }
        invalidate();
    }

    public void setMustAnimateChange(boolean mustAnimate) {
        this.mustAnimate = mustAnimate;
    }

    protected int dp(float dp) {
        return DensityUtils.dp2px(getContext(), dp);
    }

    protected int shapeWidth() {
        return dp(6);
    }

    protected int shapeHeight() {
        return dp(6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(shapeWidth(), widthMeasureSpec), resolveSize(shapeHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(active ? color : (color & 0x00FFFFFF) | 0x66000000);
        drawShape(canvas, getWidth(), getHeight());
    }

    protected abstract void drawShape(Canvas canvas, int w, int h);
}
