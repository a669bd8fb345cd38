/*
 * A ViewPager that cannot be swiped until setScanScroll(true), and whose setCurrentItem jumps
 * without animation unless smoothScroll is set. While swiping is off, both touch callbacks return
 * false and the pager reports no horizontal scroll. An IllegalArgumentException from ViewPager's
 * own touch handling is caught, printed and treated as not handled.
 */
package com.tortetra.android.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean scanEnabled = false;
    public boolean smoothScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!scanEnabled) {
            return false;
        } else {
            return super.canScrollHorizontally(direction);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The && short-circuits, so while swiping is off the superclass never sees the event.
            return scanEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return scanEnabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Only the one-argument form is overridden; setCurrentItem(item, smooth) still animates as
        // the caller asks.
        if (!smoothScroll) {
            super.setCurrentItem(item, false);
        } else {
            super.setCurrentItem(item);
        }

    }

    /**
     * 设置是否可以左右滑动
     *
     * @param enabled 是否支持滑动
     */
    public void setScanScroll(boolean enabled) {
        this.scanEnabled = enabled;
    }

    /**
     * 设置是否支持平滑切换
     *
     * @param smoothScrool 是否平滑切换
     */
    public void setSmoothScrool(boolean smoothScrool) {
        this.smoothScroll = smoothScrool;
    }
}
