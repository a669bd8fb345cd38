package com.pelvevo.homemoudle.widgets.view.custombanner.indicators;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;

/**
 * Progress-bar page indicator: fills with animateColor over the time a page is shown.
 */
public class AnimateIndicator extends IndicatorShape {

    public static final long DURATION = 4000;

    private final int animateColor;
    private float progress;
    private ValueAnimator animator;

    public AnimateIndicator(Context context, int color, int animateColor) {
        super(context, color, false);
        this.animateColor = animateColor;
    }

    public void startAnimation() {
        cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        cancel();
        progress = 0f;
        invalidate();
    }

    public void setPageScrollDone() {
        cancel();
        progress = 1f;
        invalidate();
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void drawShape(Canvas canvas, int w, int h) {
        paint.setColor(color);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(animateColor);
        canvas.drawRect(0, 0, w * progress, h, paint);
    }
}
