/*
 * Holds an x,y Point, a weakly referenced View and X and Y offsets that are set separately from
 * the constructor.
 */
package com.welvilio.sdk.agent.view.tracking;

import android.graphics.Point;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewLocation {
    private Point point;
    private int offsetX;
    /**
     * get() returns null once the View has been garbage collected.
     */
    public WeakReference<View> viewRef;
    private int offsetY;

    /**
     * Leaves point and viewRef null and both offsets zero.
     */
    public ViewLocation() {
    }

    public ViewLocation(int x, int y, WeakReference<View> view) {
        point = new Point(x, y);
        this.viewRef = view;
    }

    public Point getPoint() {
        return point;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetY() {
        return offsetY;
    }

}
