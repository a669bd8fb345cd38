/*
 * Draws a full-size colored mask and cuts a transparent rounded rectangle out of it, so the area
 * of rect shows what lies beneath the view. Callers set the hole by mutating the public rect and
 * choose the fill with setColor, which requests a redraw.
 */
package com.netease.nis.ocr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MaskRectView extends View {

  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final RectF rect = new RectF();
  public String color = "#000000";

  public MaskRectView(Context context) {
    this(context, null);
  }

  public MaskRectView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MaskRectView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    paint.setStyle(Paint.Style.FILL);

  }

  @SuppressLint("DrawAllocation")
  @Override
  public void onDraw(Canvas canvas) {
    int arc = 18;
    // The offscreen layer makes CLEAR erase only the mask's own pixels; drawn straight to the
    // canvas, the hole would punch through to the window behind.
    int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
    // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so setColor
    // must receive a valid color string.
    canvas.drawColor(Color.parseColor(color));
    // Punch a transparent rounded hole into the colored mask
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    canvas.drawRoundRect(rect, arc, arc, paint);
    // Resetting the xfermode keeps later draws with this shared paint from erasing instead of
    // painting.
    paint.setXfermode(null);
    canvas.restoreToCount(saveCount);
  }

  public void setColor(String colorStr) {

    color = colorStr;
    invalidate();
  }
}
