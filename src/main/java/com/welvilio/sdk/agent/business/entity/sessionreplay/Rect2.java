/*
 * Holds a mutable rectangle of origin and size in floats, serialized with the keys x, y, w and h.
 * It can be built empty, from four values, or as a copy of another Rect2, and it can be reset or
 * overwritten later.
 */
package com.welvilio.sdk.agent.business.entity.sessionreplay;

import com.google.gson.annotations.SerializedName;

public class Rect2 {
    @SerializedName("x")
    public float originX;
    @SerializedName("y")
    public float originY;
    @SerializedName("w")
    public float width;
    @SerializedName("h")
    public float height;

    public Rect2() {
    }

    public Rect2(float originX, float originY, float width, float height) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }

    /**
     * A null argument leaves all four fields at their default of 0.
     */
    public Rect2(Rect2 other) {
        if (other == null) {
            return;
        }
        originX = other.originX;
        originY = other.originY;
        width = other.width;
        height = other.height;
    }

    /**
     * Sets every field to 0, the same state as the no-argument constructor.
     */
    public void clear() {
        originX = 0;
        originY = 0;
        width = 0;
        height = 0;
    }

    /**
     * Unlike the copy constructor, a null argument keeps the current values instead of leaving
     * zeros.
     */
    public void copyFrom(Rect2 other) {
        if (other == null) {
            return;
        }
        originX = other.originX;
        originY = other.originY;
        width = other.width;
        height = other.height;
    }

    @Override
    public String toString() {
        return "Rect{" +
                "x=" + originX +
                ", y=" + originY +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
