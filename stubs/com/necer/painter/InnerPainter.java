/*
 * Stand-in for the NCalendar library (com.necer): the painter used until the app sets
 * its own: the day number, a filled circle on the selected date, today in red.
 */
package com.necer.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.joda.time.LocalDate;

import java.util.List;

public class InnerPainter implements CalendarPainter {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public InnerPainter(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        circlePaint.setColor(Color.parseColor("#3388FF"));
    }

    @Override
    public void onDrawToday(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList) {
        draw(canvas, rectF, localDate, selectedDateList.contains(localDate), Color.RED, 255);
    }

    @Override
    public void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList) {
        draw(canvas, rectF, localDate, selectedDateList.contains(localDate), Color.BLACK, 255);
    }

    @Override
    public void onDrawLastOrNextMonth(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList) {
        draw(canvas, rectF, localDate, false, Color.BLACK, 90);
    }

    @Override
    public void onDrawDisableDate(Canvas canvas, RectF rectF, LocalDate localDate) {
        draw(canvas, rectF, localDate, false, Color.GRAY, 60);
    }

    private void draw(Canvas canvas, RectF rect, LocalDate date, boolean selected, int color, int alpha) {
        if (selected) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) * 0.4f, circlePaint);
            color = Color.WHITE;
        }
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(),
                rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
