/*
 * Asks the input method service to show the soft keyboard for a view; with SHOW_IMPLICIT the
 * system may decline, and the view usually needs focus first.
 */
package com.tortetra.android.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * <p>
 * 软键盘工具类
 */

public class SoftInputUtils {

    /**
     * 打开软键盘
     *
     * @param context 上下文
     * @param editText 焦点
     */
    public static void showKeyboard(Context context,View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

}
