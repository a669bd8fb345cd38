/*
 * Extends Path with a rounded-corner step. addRoundCorner draws a line to where a circle of the
 * given radius touches the incoming edge, then an arc to where the circle touches the outgoing
 * edge. Path does not expose its last point, so the overridden moveTo, lineTo, quadTo and cubicTo
 * record it in currentPoint, and ArcCalculator reads it as the corner's start. The class also adds
 * rectangles with alternating winding direction, and reset and close restart that alternation.
 */
package com.syvonix.lib.applet.geometry.path

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.sin
import kotlin.math.tan

internal class ArcPath : Path() {
    companion object {
        private val directions: Array<Direction> = arrayOf(
            Direction.CW, Direction.CCW
        )
    }

    /**
     * The fields are reused on every call, so results are valid only until the next setupArc.
     */
    private class ArcCalculator(private val path: ArcPath) {
        private var startAngle = 0f
        private var sweepAngle = 0f
        var startTangent = PointF()
            private set
        var endTangent = PointF()
            private set
        var arcBounds = RectF()
            private set
        private val startPoint = PointF()
        private val corner = PointF()
        private val endPoint = PointF()
        private val center = PointF()
        private val incomingVector = VectorLineF()
        private val outgoingVector = VectorLineF()
        private val bisector = VectorLineF()
        private val centerOffset = VectorLineF()
        private val startOffset = VectorLineF()
        private val endOffset = VectorLineF()
        private val angleBase = VectorLineF()
        private val pointVector = VectorLineF()

        fun setupArc(
            cornerX: Float, cornerY: Float,
            endX: Float, endY: Float,
            radiusX: Float
        ) {
            startPoint.set(path.currentPoint.x, path.currentPoint.y)
            corner.set(cornerX, cornerY)
            endPoint.set(endX, endY)
            incomingVector.setFromPoints(corner, startPoint)
            outgoingVector.setFromPoints(corner, endPoint)
            // The sum of the two unit edge vectors points along the bisector of the corner angle,
            // which is where the centre lies.
            bisector.setXY(
                incomingVector.unitVector.x + outgoingVector.unitVector.x,
                incomingVector.unitVector.y + outgoingVector.unitVector.y
            )
            // With θ as the angle at the corner, the circle's centre sits on the bisector at
            // r/sin(θ/2) from the corner and touches each edge at r/tan(θ/2) from it.
            val halfAngleRadians = (incomingVector.angleRadians(outgoingVector) / 2).toDouble()
            val centerDistance = radiusX / sin(halfAngleRadians).toFloat()
            val tangentDistance = radiusX / tan(halfAngleRadians).toFloat()
            centerOffset.setXY(
                bisector.unitVector.x * centerDistance,
                bisector.unitVector.y * centerDistance
            )
            center.set(corner.x + centerOffset.x, corner.y + centerOffset.y)
            startOffset.setXY(
                incomingVector.unitVector.x * tangentDistance,
                incomingVector.unitVector.y * tangentDistance
            )
            startTangent.set(corner.x + startOffset.x, corner.y + startOffset.y)
            endOffset.setXY(
                outgoingVector.unitVector.x * tangentDistance,
                outgoingVector.unitVector.y * tangentDistance
            )
            endTangent.set(corner.x + endOffset.x, corner.y + endOffset.y)
            // Take start (0,0), corner (10,0), end (10,10) and radius 2. θ is 90°, the centre is
            // (8,2) and the tangent points are (8,0) and (10,2). Their angles are -90 and 0, so
            // the arc starts at -90 and sweeps 90 inside bounds (6,0,10,4).
            val startAngle = angleAt(startTangent, center, radiusX)
            var sweepAngle = angleAt(endTangent, center, radiusX) - startAngle
            // 规范化扫过的角度
            if (sweepAngle < -180) sweepAngle += 360f
            else if (sweepAngle > 180) sweepAngle -= 360f
            else if (sweepAngle == 180f) sweepAngle = 0f
            this.sweepAngle = sweepAngle
            arcBounds.set(
                center.x - radiusX, center.y - radiusX,
                center.x + radiusX, center.y + radiusX
            )
            this.startAngle = startAngle
        }

        // point 相对于 center 的角度（度）
        private fun angleAt(point: PointF, center: PointF, radius: Float): Float {
            angleBase.setXY(radius, 0f)
            pointVector.setFromPoints(center, point)
            // acos gives only 0..180, so the sign of y picks the half. With screen y pointing
            // down, points below the centre get positive angles, which matches arcTo. Points on
            // the x axis map to 0 or 180.
            val degrees = angleBase.angleDegrees(pointVector)
            var angle = 0f
            val signX = pointVector.signX
            val signY = pointVector.signY
            if (signY < 0) angle = -degrees
            else if (signY > 0) angle = degrees
            else if (signX > 0) angle = 0f
            else if (signX < 0) angle = 180f
            return angle
        }

        fun getStartAngle(): Float {
            return startAngle
        }

        fun getSweepAngle(): Float {
            return sweepAngle
        }
    }

    private var directionIndex = 0
    private val currentPoint: PointF = PointF()
    private val arcCalculator: ArcCalculator = ArcCalculator(this)

    // 从当前点经过 (cornerX, cornerY) 向 (endX, endY) 画出圆角
    fun addRoundCorner(
        cornerX: Float, cornerY: Float,
        endX: Float, endY: Float,
        radiusX: Float
    ) {
        arcCalculator.setupArc(cornerX, cornerY, endX, endY, radiusX)
        // The straight part runs to the start tangent point, and the overridden lineTo also moves
        // currentPoint there.
        lineTo(arcCalculator.startTangent.x, arcCalculator.startTangent.y)
        // forceMoveTo is false, which keeps the arc joined to the line drawn just before it.
        arcTo(
            arcCalculator.arcBounds,
            arcCalculator.getStartAngle(),
            arcCalculator.getSweepAngle(),
            false
        )
        // arcTo is not overridden, so currentPoint is set by hand to where the arc ends, ready for
        // the next corner.
        currentPoint.set(arcCalculator.endTangent)
    }

    // 交替使用顺时针和逆时针方向添加矩形
    fun addAlternatingRect(rectF: RectF) {
        // Under the default winding fill, a rectangle drawn opposite in direction to one around it
        // brings the winding count inside to zero and leaves a hole.
        super.addRect(rectF, directions[directionIndex])
        directionIndex = (directionIndex + 1) % directions.size
    }

    override fun reset() {
        super.reset()
        // Restarting at index 0 makes the first rectangle after reset or close go clockwise.
        directionIndex = 0
    }

    override fun close() {
        super.close()
        directionIndex = 0
    }

    override fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        super.quadTo(x1, y1, x2, y2)
        currentPoint.set(x2, y2)
    }

    override fun lineTo(x: Float, y: Float) {
        super.lineTo(x, y)
        currentPoint.set(x, y)
    }

    override fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        super.cubicTo(x1, y1, x2, y2, x3, y3)
        currentPoint.set(x3, y3)
    }

    override fun moveTo(x: Float, y: Float) {
        super.moveTo(x, y)
        currentPoint.set(x, y)
    }
}
