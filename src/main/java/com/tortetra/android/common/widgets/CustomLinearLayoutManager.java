/*
 * Extends the standard linear layout manager so that scrolling along its own orientation also
 * depends on emptyScrollable, while the other axis keeps the parent's answer.
 */
package com.tortetra.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 在LinearLayoutManager的基础上，自定义是否可滑动的属性
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean emptyScrollable = true;

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 横向布局时，是否可滑动还受开关控制
    @Override
    public boolean canScrollHorizontally() {
        // Orientation 0 is horizontal, and only then does the flag apply; a vertical list keeps
        // the parent's horizontal answer.
        if (getOrientation() == 0) {
            return emptyScrollable && super.canScrollHorizontally();
        } else {
            return super.canScrollHorizontally();
        }
    }

    // 纵向布局时，是否可滑动还受开关控制
    @Override
    public boolean canScrollVertically() {
        if (getOrientation() == 1) {
            return emptyScrollable && super.canScrollVertically();
        } else {
            return super.canScrollVertically();
        }
    }

}
