package com.pelvevo.homemoudle.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.necer.calendar.Miui10Calendar;
import com.necer.painter.CalendarPainter;
import com.necer.utils.Attrs;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the activity calendar's days: the day number, a circle on the chosen day, and a dot on
 * days with activities (orange when one is recommended), above or below the number as the
 * calendar's attrs say.
 */
public class ActivityCalendarPainter implements CalendarPainter {

    private final Miui10Calendar calendar;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<LocalDate> activityDates = new ArrayList<>();
    private final List<LocalDate> recommendDates = new ArrayList<>();

    public ActivityCalendarPainter(Context context, Miui10Calendar calendar) {
        this.calendar = calendar;
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * density);
    }

    /** Adds a month's dates; the calendar asks for this month and the next one. */
    public void setActivityDates(List<LocalDate> dates) {
        activityDates.addAll(dates);
        calendar.notifyCalendar();
    }

    public void setRecommendDates(List<LocalDate> dates) {
        recommendDates.addAll(dates);
        calendar.notifyCalendar();
    }

    @Override
    public void onDrawToday(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList) {
        draw(canvas, rectF, localDate, selectedDateList.contains(localDate), Color.parseColor("#3E90FB"), 255);
    }

    @Override
    public void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList) {
        draw(canvas, rectF, localDate, selectedDateList.contains(localDate), Color.parseColor("#333333"), 255);
    }

    @Override
    public void onDrawLastOrNextMonth(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList) {
        draw(canvas, rectF, localDate, false, Color.parseColor("#333333"), 80);
    }

    @Override
    public void onDrawDisableDate(Canvas canvas, RectF rectF, LocalDate localDate) {
        draw(canvas, rectF, localDate, false, Color.GRAY, 60);
    }

    private void draw(Canvas canvas, RectF rect, LocalDate date, boolean selected, int color, int alpha) {
        if (selected) {
            paint.setColor(Color.parseColor("#3E90FB"));
            paint.setAlpha(255);
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) * 0.38f, paint);
            color = Color.WHITE;
        }
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        if (activityDates.contains(date) || recommendDates.contains(date)) {
            paint.setColor(recommendDates.contains(date) ? Color.parseColor("#FF9F43") : Color.parseColor("#3E90FB"));
            paint.setAlpha(alpha);
            float offset = rect.height() * 0.32f;
            float y = calendar.getAttrs().pointLocation == Attrs.DOWN ? rect.centerY() + offset : rect.centerY() - offset;
            canvas.drawCircle(rect.centerX(), y, 2.5f * density, paint);
        }
    }
}
