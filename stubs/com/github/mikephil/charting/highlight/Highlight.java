/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), marker view types only: the
 * selected point of a chart, in values and on screen.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final float y;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
