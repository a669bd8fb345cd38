/*
 * Draws a progress bar as a pill-shaped track with a filled part from the left edge. The canvas is
 * clipped to a rounded rectangle whose corner radius is half the view height. The track and the
 * progress are then drawn as plain rectangles, so both take their rounded ends from the clip.
 * setColors and setProgress store values and invalidate to redraw.
 */
package com.tortetra.android.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

/**
 * 展示进度的进度条，背景默认为：灰色，圆角，已加载默认颜色：蓝色
 * 背景和进度均可自定义
 */
public class RoundCornerProgress extends View {

    private Path clipPath;
    private Paint paint;
    private int backgroundColor;
    /**
     * Fraction of the width to fill, meant to run from 0 to 1; onDraw multiplies it by the width,
     * e.g. 0.25 on a 200 px wide view fills 50 px.
     */
    private float progress = 0f;
    private int progressColor;
    private RectF bounds;


    public RoundCornerProgress(Context context) {
        this(context, null, -1);
    }

    private void init() {
        clipPath = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        bounds = new RectF();
        // 默认背景颜色
        backgroundColor = Color.parseColor("#E9ECEF");
        progressColor = Color.parseColor("#137AD0");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // 绘制圆角背景
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();
        clipPath.reset();
        // A radius of half the height gives semicircular ends; getHeight() / 2 is integer
        // division, e.g. height 15 gives radius 7.
        clipPath.addRoundRect(bounds, getHeight() / 2, getHeight() / 2, Path.Direction.CW);
        // 将画布切成圆角矩形
        canvas.clipPath(clipPath, Region.Op.INTERSECT);
        // 绘制整个背景，圆角矩形
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bounds, paint);
        // 绘制进度部分
        paint.setColor(progressColor);
        bounds.right = getWidth() * progress;
        canvas.drawRect(bounds, paint);
        canvas.restore();
    }

    /**
     * 设置背景色和已完成部分的颜色，两个都必须同时指定
     */
    public void setColors(int backgroundColor, int progressColor) {
        this.backgroundColor = backgroundColor;
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public RoundCornerProgress(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundCornerProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
