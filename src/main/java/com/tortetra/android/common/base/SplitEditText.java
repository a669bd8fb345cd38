package com.tortetra.android.common.base;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry of a six-digit code or password (digits only, android:inputType may hide them). The
 * listener hears every change and, once all six digits are in, the whole entry.
 */
public class SplitEditText extends AppCompatEditText {

    public interface OnTextInputListener {
        void onInputChanged(String text, int length);

        void onInputComplete(String text);
    }

    private static final int LENGTH = 6;
    private OnTextInputListener listener;

    public SplitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        boolean hidden = (getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        setInputType(InputType.TYPE_CLASS_NUMBER | (hidden ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                String text = s.toString();
                listener.onInputChanged(text, text.length());
                if (text.length() == LENGTH) {
                    listener.onInputComplete(text);
                }
            }
        });
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        this.listener = listener;
    }
}
