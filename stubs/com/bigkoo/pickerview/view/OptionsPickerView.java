/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): a picker with one wheel of options.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker wheel;
    private List<T> options = java.util.Collections.emptyList();

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        wheel = addWheel(new String[0]);
    }

    public void setPicker(List<T> optionsItems) {
        options = optionsItems;
        String[] texts = new String[optionsItems.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(optionsItems.get(i));
        }
        setValues(wheel, texts);
        if (mPickerOptions.option1 < texts.length) {
            wheel.setValue(mPickerOptions.option1);
        }
    }

    @Override
    protected void returnData(View submit) {
        if (mPickerOptions.optionsSelectListener != null && !options.isEmpty()) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, submit);
        }
    }
}
