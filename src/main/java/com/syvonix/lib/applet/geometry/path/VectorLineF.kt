/*
 * Holds a mutable 2D vector with a cached length and unit vector, both recomputed on every setXY.
 * ArcPath uses it for edge directions and angles.
 */
package com.syvonix.lib.applet.geometry.path

import android.graphics.PointF
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

internal class VectorLineF {
    var x = 0f
        private set
    var y = 0f
        private set
    var length = 0f
        private set
    val unitVector = PointF()
    val signX: Int
        get() = if (x == 0f) 0 else (x / abs(x)).toInt()
    val signY: Int
        get() = if (y == 0f) 0 else (y / abs(y)).toInt()

    constructor(x: Float, y: Float) {
        setXY(x, y)
    }

    constructor() : this(0f, 0f)

    private fun computeLength(): Float = sqrt(x.pow(2) + y.pow(2))
    fun setXY(x: Float, y: Float) {
        this.x = x
        this.y = y
        length = computeLength()
        unitVector.set(x / length, y / length)
    }

    fun setFromPoints(from: PointF, to: PointF) {
        setXY(to.x - from.x, to.y - from.y)
    }

    fun dotProduct(line: VectorLineF): Float {
        return x * line.x + y * line.y
    }

    /**
     * Returns the unsigned angle from acos, in the range 0..π. For example, (2,0) against (0,-2)
     * has a dot product of 0 and gives π/2. The direction of the turn is lost, so callers use
     * signY for it.
     */
    fun angleRadians(line: VectorLineF): Float {
        return acos(dotProduct(line) / (computeLength() * line.computeLength()))
    }

    fun angleDegrees(line: VectorLineF): Float {
        return Math.toDegrees(angleRadians(line).toDouble()).toFloat()
    }

    override fun toString(): String {
        return "VectorLineF(x=$x, y=$y)"
    }
}
