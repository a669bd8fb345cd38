/*
 * Stand-in for AndroidPicker (com.github.gzuliyujiang): a scrolling wheel of items, built on
 * android.widget.NumberPicker.
 */
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelview.contract.TextProvider;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {

    private List<?> data = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setData(List<?> items) {
        data = items == null ? new ArrayList<>() : items;
        String[] texts = new String[Math.max(1, data.size())];
        texts[0] = "";
        for (int i = 0; i < data.size(); i++) {
            texts[i] = formatItem(i);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setWrapSelectorWheel(false);
    }

    public List<?> getData() {
        return data;
    }

    public String formatItem(int position) {
        Object item = position >= 0 && position < data.size() ? data.get(position) : null;
        if (item instanceof TextProvider) {
            return ((TextProvider) item).provideText();
        }
        return item == null ? "" : item.toString();
    }

    public void setDefaultPosition(int position) {
        if (position >= getMinValue() && position <= getMaxValue()) {
            setValue(position);
        }
    }

    public int getCurrentPosition() {
        return getValue();
    }

    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        int position = getValue();
        return position < data.size() ? (T) data.get(position) : null;
    }
}
