/*
 * Stand-in for AndroidPicker (com.github.gzuliyujiang): year, month and day wheels linked to
 * each other within a date range.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.impl.SimpleDateFormatter;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWheelLayout extends LinearLayout {

    /** Date modes: year-month-day, year-month, month-day. */
    public static final int YEAR_MONTH_DAY = 0, YEAR_MONTH = 1, MONTH_DAY = 2;

    private final WheelView yearWheel, monthWheel, dayWheel;
    private final TextView yearLabel, monthLabel, dayLabel;
    private int[] years = new int[0], months = new int[0], days = new int[0];
    private DateFormatter formatter = new SimpleDateFormatter();
    private DateEntity start = DateEntity.target(2000, 1, 1);
    private DateEntity end = DateEntity.today();
    private boolean resetWhenLinkage = true;

    public DateWheelLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        yearWheel = new WheelView(context);
        monthWheel = new WheelView(context);
        dayWheel = new WheelView(context);
        yearLabel = new TextView(context);
        monthLabel = new TextView(context);
        dayLabel = new TextView(context);
        addView(yearWheel);
        addView(yearLabel);
        addView(monthWheel);
        addView(monthLabel);
        addView(dayWheel);
        addView(dayLabel);
        yearWheel.setOnValueChangedListener((p, o, n) -> refreshMonths(resetWhenLinkage ? -1 : getSelectedMonth()));
        monthWheel.setOnValueChangedListener((p, o, n) -> refreshDays(resetWhenLinkage ? -1 : getSelectedDay()));
        setRange(start, end, end);
    }

    public void setDateMode(int dateMode) {
        int yearShown = dateMode == MONTH_DAY ? GONE : VISIBLE;
        int dayShown = dateMode == YEAR_MONTH ? GONE : VISIBLE;
        yearWheel.setVisibility(yearShown);
        yearLabel.setVisibility(yearShown);
        dayWheel.setVisibility(dayShown);
        dayLabel.setVisibility(dayShown);
    }

    public void setDateLabel(CharSequence year, CharSequence month, CharSequence day) {
        yearLabel.setText(year);
        monthLabel.setText(month);
        dayLabel.setText(day);
    }

    public void setDateFormatter(DateFormatter dateFormatter) {
        formatter = dateFormatter;
        refreshYears(getSelectedYear());
    }

    /** When true, changing the year or month moves the wheels below it to their first value. */
    public void setResetWhenLinkage(boolean reset) {
        resetWhenLinkage = reset;
    }

    public void setRange(DateEntity startValue, DateEntity endValue, DateEntity defaultValue) {
        start = startValue;
        end = endValue;
        refreshYears(defaultValue.getYear());
        refreshMonths(defaultValue.getMonth());
        refreshDays(defaultValue.getDay());
    }

    public int getSelectedYear() {
        return valueOf(years, yearWheel);
    }

    public int getSelectedMonth() {
        return valueOf(months, monthWheel);
    }

    public int getSelectedDay() {
        return valueOf(days, dayWheel);
    }

    private static int valueOf(int[] values, WheelView wheel) {
        return values.length == 0 ? 0 : values[Math.min(wheel.getValue(), values.length - 1)];
    }

    private void refreshYears(int selected) {
        years = range(start.getYear(), end.getYear());
        show(yearWheel, years, selected, 0);
        refreshMonths(getSelectedMonth());
    }

    private void refreshMonths(int selected) {
        int year = getSelectedYear();
        months = range(year == start.getYear() ? start.getMonth() : 1, year == end.getYear() ? end.getMonth() : 12);
        show(monthWheel, months, selected, 1);
        refreshDays(getSelectedDay());
    }

    private void refreshDays(int selected) {
        int year = getSelectedYear();
        int month = getSelectedMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Math.max(month, 1) - 1, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean startMonth = year == start.getYear() && month == start.getMonth();
        boolean endMonth = year == end.getYear() && month == end.getMonth();
        days = range(startMonth ? start.getDay() : 1, endMonth ? Math.min(end.getDay(), last) : last);
        show(dayWheel, days, selected, 2);
    }

    /** Fills a wheel; the selected value, or the nearest one in range, stays selected. */
    private void show(WheelView wheel, int[] values, int selected, int kind) {
        List<String> texts = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < values.length; i++) {
            int v = values[i];
            texts.add(kind == 0 ? formatter.formatYear(v) : kind == 1 ? formatter.formatMonth(v) : formatter.formatDay(v));
            if (v <= selected) {
                position = i;
            }
        }
        wheel.setData(texts);
        wheel.setDefaultPosition(position);
    }

    private static int[] range(int from, int to) {
        int[] values = new int[Math.max(0, to - from + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = from + i;
        }
        return values;
    }
}
