/*
 * Stand-in for the NCalendar library (com.necer): a folding calendar that shows a month or, folded,
 * one week above the views it holds. One date is always selected; listeners hear date and state
 * changes.
 */
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarStateChangedListener;
import com.necer.listener.OnClickDisableDateListener;
import com.necer.painter.CalendarPainter;
import com.necer.painter.InnerPainter;
import com.necer.utils.Attrs;

import org.joda.time.LocalDate;

public class Miui10Calendar extends LinearLayout implements ICalendar {

    private static final LocalDate START = new LocalDate(1901, 1, 1);
    private static final LocalDate END = new LocalDate(2099, 12, 31);

    private final BaseCalendar grid;
    private final Attrs attrs = new Attrs();
    private CalendarPainter painter;
    private CalendarState state = CalendarState.MONTH;
    private LocalDate selected = LocalDate.now();
    private boolean initialized;
    private OnCalendarChangedListener onCalendarChangedListener;
    private OnCalendarStateChangedListener onCalendarStateChangedListener;
    private OnClickDisableDateListener onClickDisableDateListener;

    public Miui10Calendar(Context context) {
        this(context, null);
    }

    public Miui10Calendar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        painter = new InnerPainter(context);
        grid = new BaseCalendar(context, this);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            post(() -> notifyDateChanged(DateChangeBehavior.INITIALIZE));
        }
    }

    /** SINGLE_DEFAULT_CHECKED, the only model here, is how this calendar always selects. */
    public void setCheckMode(CheckModel checkModel) {
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        onCalendarChangedListener = listener;
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        onCalendarStateChangedListener = listener;
    }

    public void setOnClickDisableDateListener(OnClickDisableDateListener listener) {
        onClickDisableDateListener = listener;
    }

    public CalendarState getCalendarState() {
        return state;
    }

    public void toMonth() {
        setState(CalendarState.MONTH);
    }

    public void toWeek() {
        setState(CalendarState.WEEK);
    }

    public void toToday() {
        select(LocalDate.now(), DateChangeBehavior.API);
    }

    public CalendarPainter getCalendarPainter() {
        return painter;
    }

    public void setCalendarPainter(CalendarPainter calendarPainter) {
        painter = calendarPainter;
        grid.invalidate();
    }

    @Override
    public Attrs getAttrs() {
        return attrs;
    }

    @Override
    public void notifyCalendar() {
        grid.invalidate();
    }

    boolean isWeek() {
        return state == CalendarState.WEEK;
    }

    LocalDate getSelectedDate() {
        return selected;
    }

    boolean isEnabled(LocalDate date) {
        return !date.isBefore(START) && !date.isAfter(END);
    }

    void onDateClicked(LocalDate date) {
        if (!isEnabled(date)) {
            if (onClickDisableDateListener != null) {
                onClickDisableDateListener.onClickDisableDate(date);
            }
            return;
        }
        select(date, DateChangeBehavior.CLICK);
    }

    /** Next (+1) or previous (-1) month or week; the new page gets a selected date. */
    void turnPage(int delta) {
        LocalDate target;
        if (isWeek()) {
            target = selected.plusWeeks(delta);
        } else {
            LocalDate first = selected.withDayOfMonth(1).plusMonths(delta);
            LocalDate today = LocalDate.now();
            boolean thisMonth = today.getYear() == first.getYear() && today.getMonthOfYear() == first.getMonthOfYear();
            target = thisMonth ? today : first;
        }
        if (isEnabled(target)) {
            select(target, DateChangeBehavior.PAGE);
        }
    }

    private void select(LocalDate date, DateChangeBehavior behavior) {
        boolean changed = !date.equals(selected);
        selected = date;
        grid.invalidate();
        if (changed || behavior == DateChangeBehavior.API) {
            notifyDateChanged(behavior);
        }
    }

    private void notifyDateChanged(DateChangeBehavior behavior) {
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onCalendarChange(grid, selected.getYear(), selected.getMonthOfYear(), selected, behavior);
        }
    }

    private void setState(CalendarState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        grid.requestLayout();
        grid.invalidate();
        if (onCalendarStateChangedListener != null) {
            onCalendarStateChangedListener.onCalendarStateChange(newState);
        }
    }
}
