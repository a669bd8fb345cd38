/*
 * Stand-in for AndroidPicker (com.github.gzuliyujiang): told each option the wheel stops on.
 */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionSelectedListener {
    void onOptionSelected(int position, Object item);
}
