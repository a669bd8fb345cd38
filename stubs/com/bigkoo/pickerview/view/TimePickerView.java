/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): a picker with one wheel per shown
 * time field (year, month, day, hour, minute, second) within the builder's date range.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar current = Calendar.getInstance();
    private final int firstYear;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        Calendar start = pickerOptions.startDate;
        Calendar end = pickerOptions.endDate;
        firstYear = start != null ? start.get(Calendar.YEAR) : 1900;
        int lastYear = end != null ? end.get(Calendar.YEAR) : 2100;
        int[] counts = {lastYear - firstYear + 1, 12, 31, 24, 60, 60};
        for (int i = 0; i < 6; i++) {
            if (pickerOptions.type[i]) {
                String[] values = new String[counts[i]];
                for (int v = 0; v < values.length; v++) {
                    values[v] = String.valueOf(i == 0 ? firstYear + v : i == 1 || i == 2 ? v + 1 : v);
                }
                pickers[i] = addWheel(values);
                pickers[i].setOnValueChangedListener((p, o, n) -> readWheels());
            }
        }
        setDate(pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance());
    }

    /** Turns the wheels to the date, kept within the range. */
    public void setDate(Calendar date) {
        current.setTimeInMillis(clamp(date.getTimeInMillis()));
        showCurrent();
    }

    private long clamp(long millis) {
        PickerOptions o = mPickerOptions;
        if (o.startDate != null && millis < o.startDate.getTimeInMillis()) {
            return o.startDate.getTimeInMillis();
        }
        if (o.endDate != null && millis > o.endDate.getTimeInMillis()) {
            return o.endDate.getTimeInMillis();
        }
        return millis;
    }

    private void showCurrent() {
        if (pickers[2] != null) {
            pickers[2].setMaxValue(current.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
        }
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                int value = current.get(FIELDS[i]);
                pickers[i].setValue(i == 0 ? value - firstYear : i == 2 ? value - 1 : value);
            }
        }
    }

    private void readWheels() {
        Calendar picked = (Calendar) current.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && i != 2) {
                int value = pickers[i].getValue();
                picked.set(FIELDS[i], i == 0 ? firstYear + value : value);
            }
        }
        int day = pickers[2] != null ? pickers[2].getValue() + 1 : current.get(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        setDate(picked);
    }

    @Override
    protected void returnData(View submit) {
        readWheels();
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(current.getTime(), submit);
        }
    }
}
