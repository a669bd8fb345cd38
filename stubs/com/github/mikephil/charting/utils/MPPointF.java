/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), marker view types only: a mutable
 * point (used as a drawing offset).
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
