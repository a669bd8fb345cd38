/*
 * Stand-in for the NCalendar library (com.necer): the date grid of a calendar, six weeks of a
 * month or one week, drawn cell by cell through the calendar's painter. A tap picks a date, a
 * horizontal fling turns the page.
 */
package com.necer.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.necer.painter.CalendarPainter;

import org.joda.time.LocalDate;

import java.util.Collections;
import java.util.List;

public class BaseCalendar extends View {

    private final Miui10Calendar owner;
    private final GestureDetector gestures;
    private final RectF cell = new RectF();
    private final int rowHeight;

    BaseCalendar(Context context, Miui10Calendar owner) {
        super(context);
        this.owner = owner;
        rowHeight = Math.round(50 * context.getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                LocalDate date = dateAt(e.getX(), e.getY());
                if (date != null) {
                    owner.onDateClicked(date);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    owner.turnPage(vx < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
    }

    private int rows() {
        return owner.isWeek() ? 1 : 6;
    }

    /** First date of the grid: the Sunday on or before the first shown day. */
    LocalDate firstDate() {
        LocalDate selected = owner.getSelectedDate();
        LocalDate start = owner.isWeek() ? selected : selected.withDayOfMonth(1);
        return start.minusDays(start.getDayOfWeek() % 7);
    }

    private LocalDate dateAt(float x, float y) {
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) (y / rowHeight);
        if (col < 0 || col > 6 || row < 0 || row >= rows()) {
            return null;
        }
        return firstDate().plusDays(row * 7 + col);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows() * rowHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CalendarPainter painter = owner.getCalendarPainter();
        LocalDate selected = owner.getSelectedDate();
        List<LocalDate> selectedList = Collections.singletonList(selected);
        LocalDate today = LocalDate.now();
        LocalDate date = firstDate();
        float cellWidth = getWidth() / 7f;
        for (int row = 0; row < rows(); row++) {
            for (int col = 0; col < 7; col++, date = date.plusDays(1)) {
                cell.set(col * cellWidth, row * rowHeight, (col + 1) * cellWidth, (row + 1) * rowHeight);
                if (!owner.isEnabled(date)) {
                    painter.onDrawDisableDate(canvas, cell, date);
                } else if (date.equals(today)) {
                    painter.onDrawToday(canvas, cell, date, selectedList);
                } else if (owner.isWeek() || date.getMonthOfYear() == selected.getMonthOfYear()) {
                    painter.onDrawCurrentMonthOrWeek(canvas, cell, date, selectedList);
                } else {
                    painter.onDrawLastOrNextMonth(canvas, cell, date, selectedList);
                }
            }
        }
    }
}
