/*
 * Replays a canvas 2D drawing protocol on an Android Canvas. JSON batches of {method, data}
 * records are parsed into DrawStep objects, which read their arguments at parse time and are then
 * played back against one shared CanvasPaint. setActions and drawImageData feed applyActions,
 * which picks the list for the next frame, stores it as the persistent list and asks the host to
 * refresh. draw then plays that list once and keeps it in previousActions for later frames.
 * Coordinates are in logical units: a leading size step derives scaleX and scaleY from the canvas
 * pixel size, and transforms, snapshots and exports multiply by those factors.
 */
package com.syvonix.lib.applet.canvas.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.canvas.CanvasContext
import com.syvonix.lib.applet.canvas.CanvasHost
import com.syvonix.lib.applet.canvas.draw.action.CompositeDrawStep
import com.syvonix.lib.applet.canvas.draw.action.DrawAction
import com.syvonix.lib.applet.canvas.draw.action.DrawActionFactory
import com.syvonix.lib.applet.canvas.draw.action.DrawStep
import com.syvonix.lib.applet.canvas.draw.action.ImageDrawAction
import com.syvonix.lib.applet.canvas.draw.action.NoOpDrawAction
import com.syvonix.lib.applet.canvas.style.CanvasStyle
import com.syvonix.lib.applet.geometry.path.ArcPath
import com.syvonix.lib.applet.utils.AsyncTaskRunner
import com.syvonix.lib.applet.utils.MainThreadHandler
import org.json.JSONArray
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Stack
import kotlin.math.max
import kotlin.math.min

/**
 * Holds every recorded step plus the shared paint and paths, and both parsing and drawing change
 * them without any locking.
 */
open class Canvas2DContext(private val iCanvas: CanvasHost) : CanvasContext {
    companion object {
        /**
         * Index order matters here. setTextAlign maps positions 1 and 4 to right and 3 to center.
         * The cap and join arrays follow the declaration order of Paint.Cap and Paint.Join, so an
         * index selects the enum constant of the same name.
         */
        internal val textAlignNames = arrayOf("start", "end", "left", "center", "right")
        internal val lineJoinNames = arrayOf("miter", "round", "bevel")
        internal val lineCapNames = arrayOf("butt", "round", "square")
    }

    /**
     * True only while clip parses its nested records, so that new path steps bind to statePath
     * instead of fillPath.
     */
    private var pathMode = false
    /**
     * Shared path for strokePath, fillPath and standalone path records. Each step captures this
     * object when it is created and edits it during replay.
     */
    private val fillPath = ArcPath()
    /**
     * Separate path for clip records, so building a clip outline does not disturb the fill and
     * stroke path.
     */
    private val statePath = ArcPath()
    /**
     * The single paint every step draws with. Style steps change it, beginDrawing resets it at the
     * start of each frame, and save/restore copy it into and out of paintStack.
     */
    private val paint = CanvasPaint()
    /**
     * Save count of the first clip applied, or -1 until a clip runs; drawImageData restores to it
     * to draw outside the clip.
     */
    private var clipSaveCount = -1
    /**
     * Save count taken at the start of draw. drawImageData compares it with clipSaveCount.
     */
    private var savedCount = 0

    /**
     * Steps waiting for the next draw; draw empties this list once they have been played.
     */
    private val actions = ArrayList<DrawStep>()
    /**
     * The list most recently chosen by applyActions. A persistent call appends to it, and an empty
     * non-persistent call replays it.
     */
    private val persistentActions = ArrayList<DrawStep>()
    /**
     * The list played last, replayed whenever draw runs with nothing new pending.
     */
    private val previousActions = ArrayList<DrawStep>()
    /**
     * The last step named setSize from an applied batch, reused as the leading size step of later
     * non-persistent batches.
     */
    private var sizeAction: DrawStep? = null

    /**
     * Pixels per logical unit on each axis. It is reset to 1 at the start of each draw and set by
     * the leading size step: a canvas 1080 px wide with a logical width of 360 gives 3.
     */
    private var scaleX = 1.0f
    private var scaleY = 1.0f
    /**
     * Paint copies pushed by save and popped by restore, kept paired with drawState.stateStack.
     */
    private val paintStack = Stack<CanvasPaint>()
    /**
     * Per-frame matrix and save stack, usable only while draw is running.
     */
    private val drawState = DrawState()

    val context: Context
        get() = iCanvas.getContext()

    override val canvasHost: CanvasHost
        get() = iCanvas

    /**
     * Style records. Each builder reads its JSON argument once at parse time, and its draw block
     * writes the stored value into the shared paint on every replay. The order of steps in a batch
     * therefore decides which style a later shape uses.
     */
    private val paintFactoryMap: Map<String, DrawActionFactory> by lazy {
        mapOf(
            "setStrokeStyle" to newActionHandler { _, data ->
                TypedAction.builder { CanvasStyle.create(this, data) }
                    .onDraw { _, paint, value -> value.applyStroke(context, paint) }
                    .onRecycle { it.reset() }
                    .addTo(this)
            },
            "setFillStyle" to newActionHandler { _, data ->
                TypedAction.builder { CanvasStyle.create(this, data) }
                    .onDraw { _, paint, value -> value.applyFill(context, paint) }
                    .onRecycle { it.reset() }
                    .addTo(this)
            },
            "setLineWidth" to newActionHandler { _, data ->
                TypedAction.builder { data.optDouble(0).toFloat() }
                    .onDraw { _, paint, value -> paint.strokeWidth = value }
                    .addTo(this)
            },
            "setFont" to newActionHandler { _, data ->
                TypedAction.builder {
                    // Takes the first number before "px": "bold 16px serif" gives 16 and "12.5px"
                    // gives 12.5. A font string without a px size gives 0, which the draw block
                    // ignores, so the previous text size stays.
                    Regex("(\\d+(\\.\\d+)?)px").find(data.optString(0))?.groupValues?.get(1)?.toFloatOrNull() ?: 0f
                }
                    .onDraw { _, paint, value ->
                        if (value > 0) {
                            paint.textSize = value
                        }
                    }.addTo(this)
            },
            "setFontSize" to newActionHandler { _, data ->
                TypedAction.builder { data.optDouble(0).toFloat() }
                    .onDraw { _, paint, value -> paint.textSize = value }
                    .addTo(this)
            },
            "setFontStyle" to newActionHandler { _, data ->
                TypedAction.builder { data.optString(0) }
                    .onDraw { _, paint, value ->
                        when {
                            // Only a value containing italic changes the paint, through a negative
                            // skew. Any other value leaves the previous skew as it was.
                            value.contains("italic") -> paint.textSkewX = -0.25f
                        }
                    }.addTo(this)
            },
            "setFontFamily" to newActionHandler { _, data ->
                TypedAction.builder { data.optString(0) }
                    .onDraw { _, paint, value -> paint.setFontFamily(value) }
                    .addTo(this)
            },
            "setFontWeight" to newActionHandler { _, data ->
                TypedAction.builder { data.optString(0) }
                    .onDraw { _, paint, value ->
                        //fontWeight 控制着 Android 中 FakeBoldText 的表现
                        //不支持 font-weight 的 100-900，仅支持加粗／正常两种模式
                        paint.isFakeBoldText = value == "bold" || value == "bolder"
                    }.addTo(this)
            },
            "setLineCap" to newActionHandler { _, data ->
                TypedAction.builder { lineCapNames.indexOf(data.optString(0)) }
                    .onDraw { _, paint, value ->
                        if (value >= 0) {
                            // An unknown name gives -1 and skips the change; 0, 1 and 2 select
                            // BUTT, ROUND and SQUARE.
                            paint.strokeCap = Paint.Cap.values()[value]
                        }
                    }
                    .addTo(this)
            },
            "setLineDash" to newActionHandler { _, data ->
                TypedAction.builder {
                    // A missing or non-array first argument counts as length 0.
                    val pattern = data.optJSONArray(0)
                    val count = pattern?.length() ?: 0
                    // An odd list is repeated once, as a canvas does: [5] is 5 on, 5 off.
                    val intervals = FloatArray(if (count % 2 == 0) count else count * 2) { pattern!!.optDouble(it % count).toFloat() }
                    // The second argument is the dash phase, 0 when absent. A pattern with fewer
                    // than two intervals clears dashing at draw time.
                    intervals to data.optDouble(1, 0.0).toFloat()
                }
                    .onDraw { _, paint, value ->
                        paint.pathEffect = if (value.first.size >= 2) DashPathEffect(value.first, value.second) else null
                    }
                    .addTo(this)
            },
            "setLineJoin" to newActionHandler { _, data ->
                TypedAction.builder { lineJoinNames.indexOf(data.optString(0)) }
                    .onDraw { _, paint, value ->
                        if (value >= 0) {
                            // An unknown join name gives -1 and keeps the current join.
                            paint.strokeJoin = Paint.Join.values()[value]
                        }
                    }
                    .addTo(this)
            },
            "setMiterLimit" to newActionHandler { _, data ->
                TypedAction.builder { data.optDouble(0).toFloat() }
                    .onDraw { _, paint, value ->
                        paint.strokeJoin = Paint.Join.MITER
                        // Setting a miter limit also switches the join to MITER, overriding an
                        // earlier setLineJoin.
                        paint.strokeMiter = value
                    }.addTo(this)
            },
            "setShadow" to newActionHandler { _, data ->
                TypedAction.builder {
                    // Arguments arrive as dx, dy, blur and color, while setShadowLayer takes the
                    // radius first, so the values are reordered here.
                    ShadowLayer(
                        data.optDouble(2).toFloat(),
                        data.optDouble(0).toFloat(),
                        data.optDouble(1).toFloat(),
                        data.optInt(3)
                    )
                }
                    .onDraw { _, paint, value ->
                        paint.setShadowLayer(value.radius, value.dx, value.dy, value.shadowColor)
                    }.addTo(this)
            },
            "setTextAlign" to newActionHandler { _, data ->
                TypedAction.builder { textAlignNames.indexOf(data.optString(0)) }
                    .onDraw { _, paint, value ->
                        // "end" and "right" align right, "center" centers, the rest align left
                        paint.textAlign = when (value) {
                            // An index of -1 from an unrecognised name also falls through to LEFT.
                            1, 4 -> Paint.Align.RIGHT
                            3 -> Paint.Align.CENTER
                            else -> Paint.Align.LEFT
                        }
                    }
                    .addTo(this)
            },
            "setTextBaseline" to newActionHandler { _, data ->
                TypedAction.builder { data.optString(0) }
                    .onDraw { _, paint, value -> paint.setTextBaseline(value) }
                    .addTo(this)
            },
            "setGlobalAlpha" to newActionHandler { _, data ->
                TypedAction.builder { (data.optDouble(0) * 255).toInt() }
                    .onDraw { _, paint, value -> paint.alpha = value }
                    .addTo(this)
            },
            "setGlobalCompositeOperation" to newActionHandler { _, data ->
                TypedAction.builder {
                    // "source-over" -> SRC_OVER, "destination-in" -> DST_IN, ...
                    val modeName = data.optString(0)
                        .replace("source", "src")
                        .replace("destination", "dst")
                        .replace('-', '_')
                    // The mapped name is compared case-insensitively with PorterDuff.Mode names,
                    // so "destination-out" becomes "dst_out" and matches DST_OUT.
                    val mode = PorterDuff.Mode.values().firstOrNull { it.name.equals(modeName, ignoreCase = true) }
                    // A name with no matching mode, such as "lighter", falls back to SRC_OVER.
                    PorterDuffXfermode(mode ?: PorterDuff.Mode.SRC_OVER)
                }
                    .onDraw { _, paint, value -> paint.xfermode = value }
                    .addTo(this)
            },
            "setLineDashOffset" to newActionHandler { method, data ->
                addAction(UnsupportedAction(method, data))
            }
        )
    }

    /**
     * Path records. Standalone records edit the shared path during replay. strokePath, fillPath
     * and clip take a nested array of such records, parse it recursively, and wrap it with setup
     * and finishing steps in one CompositeDrawStep.
     */
    private val pathFactoryMap: Map<String, DrawActionFactory> by lazy {
        mapOf(
            "strokePath" to newActionHandler { method, data ->
                val actions = parseActions(data).toMutableList()
                // An empty nested list produces an empty composite that draws nothing.
                if (actions.isNotEmpty()) {
                    // Guarantees each stroke starts from an empty path, so segments from an
                    // earlier shape are not stroked again.
                    if (actions[0].name != "beginPath") {
                        actions.add(0, buildPathAction { _, _, path ->
                            path.reset()
                        })
                    }

                    // When the nested records include a state matrix, the canvas matrix is first
                    // reduced to the base scale alone. The state matrix then applies on top of
                    // that scale, not on top of earlier transforms.
                    if (containsActionName(actions, "state")) {
                        val action = TypedAction.builder { Matrix() }
                            .onDraw { canvas, _, matrix ->
                                canvas.getMatrix(matrix)
                                matrix.reset()
                                matrix.postScale(scaleX, scaleY)
                                canvas.setMatrix(matrix)
                            }
                            .addTo(this)
                        // Inserted after the beginPath step, so it runs first.
                        actions.add(0, action)
                    }

                    // Final step: it applies any pending state matrix, strokes the path, and then
                    // clears the matrix so the next shape starts without it.
                    actions.add(buildPathAction { canvas, paint, path ->
                        val currentMatrix = drawState.currentMatrix
                        if (currentMatrix != null) {
                            // toMatrix returns the MatrixParams' own Matrix. getMatrix and reset
                            // overwrite it here, and toMatrix rebuilds it on its next call.
                            val matrix = currentMatrix.toMatrix().apply {
                                canvas.getMatrix(this)
                                reset()
                                // The scale combines the record's scale with the base factor.
                                // Translation is in logical units, so it is multiplied by the base
                                // factor too: translateX 10 at scaleX 3 moves 30 px.
                                postScale(
                                    currentMatrix.scaleX * scaleX,
                                    currentMatrix.scaleY * scaleY
                                )
                                postSkew(currentMatrix.skewX, currentMatrix.skewY)
                                postTranslate(
                                    currentMatrix.translateX * scaleX,
                                    currentMatrix.translateY * scaleY
                                )
                            }
                            canvas.setMatrix(matrix)
                        }

                        paint.applyStroke()
                        canvas.drawPath(path, paint)

                        drawState.currentMatrix = null
                    })
                }
                CompositeDrawStep(actions).apply {
                    name = method
                }
            },
            "fillPath" to newActionHandler { method, data ->
                val actions = parseActions(data).toMutableList()
                if (actions.isNotEmpty()) {
                    // Same beginPath guarantee as in strokePath.
                    if (actions[0].name != "beginPath") {
                        actions.add(0, buildPathAction { _, _, path ->
                            path.reset()
                        })
                    }

                    if (containsActionName(actions, "state")) {
                        val action = TypedAction.builder { Matrix() }
                            .onDraw { canvas, _, matrix ->
                                canvas.getMatrix(matrix)
                                matrix.reset()
                                matrix.postScale(scaleX, scaleY)
                                canvas.setMatrix(matrix)
                            }
                            .addTo(this)
                        actions.add(0, action)
                    }

                    // The fill closes the path unless the last nested record already did.
                    if (actions.last().name != "closePath") {
                        actions.add(buildPathAction { _, _, path ->
                            path.close()
                        })
                    }

                    // Same matrix handling as in strokePath, followed by a fill instead of a
                    // stroke.
                    actions.add(buildPathAction { canvas, paint, path ->

                        val currentMatrix = drawState.currentMatrix
                        if (currentMatrix != null) {
                            val matrix = currentMatrix.toMatrix().apply {
                                canvas.getMatrix(this)
                                reset()
                                postScale(
                                    currentMatrix.scaleX * scaleX,
                                    currentMatrix.scaleY * scaleY
                                )
                                postSkew(currentMatrix.skewX, currentMatrix.skewY)
                                postTranslate(
                                    currentMatrix.translateX * scaleX,
                                    currentMatrix.translateY * scaleY
                                )
                            }
                            canvas.setMatrix(matrix)
                        }

                        paint.applyFill()
                        canvas.drawPath(path, paint)

                        drawState.currentMatrix = null
                    })
                }
                CompositeDrawStep(actions).apply {
                    name = method
                }
            },
            "clip" to newActionHandler { method, data ->
                pathMode = true
                // With pathMode set just above, every nested step and the final step built below
                // bind to statePath. This line also empties, at parse time, whatever an earlier
                // clip left in that path.
                statePath.reset()
                val actions = parseActions(data).toMutableList()
                if (actions.isNotEmpty()) {
                    if (containsActionName(actions, "state")) {
                        val action = TypedAction.builder { Matrix() }
                            .onDraw { canvas, _, matrix ->
                                canvas.getMatrix(matrix)
                                matrix.reset()
                                matrix.postScale(scaleX, scaleY)
                                canvas.setMatrix(matrix)
                            }
                            .addTo(this)
                        actions.add(0, action)
                    }

                    // A close step is appended only when none of the nested records is closePath.
                    if (!containsActionName(actions, "closePath")) {
                        if (actions.last().name != "closePath") {
                            actions.add(buildPathAction { _, _, path ->
                                path.close()
                            })
                        }
                    }

                    actions.add(buildPathAction { canvas, _, path ->
                        val stateSaveCount = canvas.save()
                        // The save just above lets the clip be removed later by restoring to this
                        // count or an earlier one. Only the first clip's count is kept, so
                        // restoring to it removes that clip and every later one.
                        if (clipSaveCount < 0) {
                            clipSaveCount = stateSaveCount
                        }
                        val currentMatrix = drawState.currentMatrix
                        if (currentMatrix != null) {
                            val matrix = currentMatrix.toMatrix().apply {
                                canvas.getMatrix(this)
                                reset()
                                postScale(
                                    currentMatrix.scaleX * scaleX,
                                    currentMatrix.scaleY * scaleY
                                )
                                postSkew(currentMatrix.skewX, currentMatrix.skewY)
                                postTranslate(
                                    currentMatrix.translateX * scaleX,
                                    currentMatrix.translateY * scaleY
                                )
                            }
                            canvas.setMatrix(matrix)
                        }
                        // The path is emptied after clipping, so the next clip on statePath starts
                        // clean.
                        canvas.clipPath(path)
                        path.reset()

                        drawState.currentMatrix = null
                    })
                }
                // Reset only after all steps are created, so later records bind to fillPath again.
                pathMode = false
                CompositeDrawStep(actions).apply {
                    name = method
                }
            },
            "state" to newActionHandler { method, data ->
                createStatefulAction({
                    // The data holds a, b, c, d, e and f. The argument order maps them to
                    // scaleX=a, scaleY=d, skewX=c, skewY=b and translation e, f.
                    MatrixParams(
                        data.optDouble(0).toFloat(),
                        data.optDouble(3).toFloat(),
                        data.optDouble(2).toFloat(),
                        data.optDouble(1).toFloat(),
                        data.optDouble(4).toFloat(),
                        data.optDouble(5).toFloat()
                    )
                }) { _, _, path, value ->
                    val lastMatrix = drawState.currentMatrix

                    // Before a new state replaces the pending one, the previous matrix is applied
                    // to every point already in the path. Those points keep that transform baked
                    // in, while the finishing step later applies only the newest matrix to the
                    // canvas.
                    if (lastMatrix != null) {
                        path.transform(lastMatrix.toMatrix())
                    }

                    // Stays pending until the enclosing stroke, fill or clip applies it and clears
                    // it.
                    drawState.currentMatrix = value
                }.apply {
                    name = method
                }
            },
            "beginPath" to newActionHandler { _, _ ->
                buildPathAction { _, _, path ->
                    path.reset()
                }
            },
            "closePath" to newActionHandler { _, _ ->
                buildPathAction { _, _, path ->
                    path.close()
                }
            },
            "moveTo" to newActionHandler { _, data ->
                createStatefulAction({ To(data.optDouble(0).toFloat(), data.optDouble(1).toFloat()) }) { _, _, path, value ->
                    path.moveTo(value.x, value.y)
                }
            },
            "lineTo" to newActionHandler { _, data ->
                createStatefulAction({ To(data.optDouble(0).toFloat(), data.optDouble(1).toFloat()) }) { _, _, path, value ->
                    path.lineTo(value.x, value.y)
                }
            },
            "rect" to newActionHandler { _, data ->
                createStatefulAction({
                    // x, y, width and height become a RectF from (x, y) to (x + width, y +
                    // height), added clockwise.
                    RectParams(
                        data.optDouble(0).toFloat(),
                        data.optDouble(1).toFloat(),
                        data.optDouble(2).toFloat(),
                        data.optDouble(3).toFloat()
                    )
                }) { _, _, path, value ->
                    path.addRect(value.rect, Path.Direction.CW)
                }
            },
            "arc" to newActionHandler { _, data ->
                createStatefulAction({ ArcParamsFactory(data).invoke() }) { _, _, path, value ->
                    path.addArc(value.rect, value.startAngle, value.endAngle - value.startAngle)
                }
            },
            "arcTo" to newActionHandler { _, data ->
                createStatefulAction({
                    // The two tangent points and the radius go unchanged to
                    // ArcPath.addRoundCorner.
                    ArcTo(
                        data.optDouble(0).toFloat(),
                        data.optDouble(1).toFloat(),
                        data.optDouble(2).toFloat(),
                        data.optDouble(3).toFloat(),
                        data.optDouble(4).toFloat()
                    )
                }) { _, _, path, value ->
                    path.addRoundCorner(value.x1, value.y1, value.x2, value.y2, value.radius)
                }
            },
            "bezierCurveTo" to newActionHandler { _, data ->
                createStatefulAction({
                    // Arguments follow the canvas order cp1x, cp1y, cp2x, cp2y, x, y and pass
                    // straight to cubicTo.
                    BezierCurveTo(
                        data.optDouble(0).toFloat(),
                        data.optDouble(1).toFloat(),
                        data.optDouble(2).toFloat(),
                        data.optDouble(3).toFloat(),
                        data.optDouble(4).toFloat(),
                        data.optDouble(5).toFloat()
                    )
                }) { _, _, path, value ->
                    path.cubicTo(
                        value.cp1x,
                        value.cp1y,
                        value.cp2x,
                        value.cp2y,
                        value.x,
                        value.y
                    )
                }
            },
            "quadraticCurveTo" to newActionHandler { _, data ->
                createStatefulAction({
                    QuadraticCurveTo(
                        data.optDouble(0).toFloat(),
                        data.optDouble(1).toFloat(),
                        data.optDouble(2).toFloat(),
                        data.optDouble(3).toFloat()
                    )
                }) { _, _, path, value ->
                    path.quadTo(value.cpx, value.cpy, value.x, value.y)
                }
            }
        )
    }

    /**
     * Records that act on the canvas itself or draw directly: sizing, clearing, text,
     * save/restore, transforms and images.
     */
    private val canvasFactoryMap: Map<String, DrawActionFactory> by lazy {
        mapOf(
            "setSize" to newActionHandler { _, data ->
                addAction(object : SizedAction() {
                    // When it runs as the leading step, scaling by 1/scaleX cancels whatever base
                    // scale is current. The step then sets a new base scale from the canvas pixel
                    // size and the logical size given to setSize.
                    override fun drawWithSize(canvas: Canvas, paint: CanvasPaint, size: Size) {
                        // A zero width or height would divide by zero below, so the step does
                        // nothing and the current scale stays.
                        if (size.width == 0f || size.height == 0f) {
                            return
                        }
                        canvas.clear()
                        canvas.scale(1 / scaleX, 1 / scaleY)

                        // 用于后续的绘制操作
                        scaleX = canvas.width / size.width
                        // For example, a 1080x1920 px canvas with setSize(360, 640) gives scaleX =
                        // scaleY = 3.
                        scaleY = canvas.height / size.height
                        canvas.scale(scaleX, scaleY)
                    }

                    override fun measure(paint: CanvasPaint, size: Size) {
                        // The logical size is read from the record's first two numbers when the
                        // step is reset.
                        size.setSize(data.optDouble(0).toFloat(), data.optDouble(1).toFloat())
                    }
                })
            },
            "clearRect" to newActionHandler { _, data ->
                addAction(object : TypedAction<RectParams>() {
                    override fun createValue(): RectParams {
                        return RectParams(
                            data.optDouble(0).toFloat(),
                            data.optDouble(1).toFloat(),
                            data.optDouble(2).toFloat(),
                            data.optDouble(3).toFloat()
                        )
                    }

                    override fun drawWith(canvas: Canvas, paint: CanvasPaint, value: RectParams) {
                        // Saving and restoring keeps the rectangle clip from affecting later
                        // steps. CLEAR mode makes every pixel inside fully transparent, whatever
                        // the paint holds.
                        canvas.save()
                        canvas.clipRect(value.rect)
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        canvas.restore()
                    }
                })
            },
            "fillText" to newActionHandler { _, data ->
                TypedAction.builder {
                    // Holds the text, x, y and an optional max width that defaults to 0.
                    Text(
                        data.optString(0),
                        data.optDouble(1).toFloat(),
                        data.optDouble(2).toFloat(),
                        data.optDouble(3, 0.0).toFloat()
                    )
                }
                    .onDraw { canvas, paint, value ->
                        paint.applyFill()
                        canvas.drawText(value.text, value.x, value.y, paint)
                    }.addTo(this)
            },
            "strokeText" to newActionHandler { _, data ->
                TypedAction.builder {
                    Text(
                        data.optString(0),
                        data.optDouble(1).toFloat(),
                        data.optDouble(2).toFloat(),
                        data.optDouble(3, 0.0).toFloat()
                    )
                }
                    .onDraw { canvas, paint, value ->
                        paint.applyStroke()
                        canvas.drawText(value.text, value.x, value.y, paint)
                    }.addTo(this)
            },
            "save" to newActionHandler { _, _ ->
                TypedAction.builder { CanvasPaint() }
                    .onDraw { canvas, paint, value ->
                        value.set(paint)
                        // save stores a copy of the paint rather than the shared instance, so
                        // later style steps do not change what restore brings back. The canvas
                        // save count is pushed in the same step, so both stacks stay paired.
                        paintStack.push(value)
                        drawState.stateStack.push(canvas.save())
                    }.addTo(this)
            },
            "restore" to newActionHandler { _, _ ->
                newCanvasAction { canvas, paint ->
                    if (paintStack.isEmpty()) {
                        // A restore with no matching save is ignored.
                        return@newCanvasAction
                    }
                    paint.set(paintStack.pop())
                    val saveCount = drawState.stateStack.pop()
                    // Returns the canvas to its state before this save, including any saves,
                    // transforms and clips made after it.
                    canvas.restoreToCount(saveCount)
                }
            },
            "rotate" to newActionHandler { _, data ->
                addAction(object : TypedAction<Float>() {
                    override fun createValue(): Float {
                        // Angles arrive in radians and Canvas.rotate expects degrees, so π/2
                        // becomes 90.
                        return Math.toDegrees(data.optDouble(0)).toFloat()
                    }

                    override fun drawWith(canvas: Canvas, paint: CanvasPaint, value: Float) {
                        canvas.rotate(value)
                    }
                })
            },
            "scale" to newActionHandler { _, data ->
                TypedAction.builder {
                    Transform(data.optDouble(0).toFloat(), data.optDouble(1).toFloat(), 0f, 0f, 0f, 0f, Matrix())
                }
                    .onDraw { canvas, _, value ->
                        canvas.getMatrix(value.matrix)
                        // preScale multiplies x and y before the existing transform, as a canvas
                        // scale does. Skew and translate are zero for this record, so the two post
                        // calls leave the matrix unchanged.
                        value.matrix.preScale(value.scaleX, value.scaleY)
                        value.matrix.postSkew(value.skewX, value.skewY)
                        // 需要乘上scaleX、scaleY
                        value.matrix.postTranslate(value.translateX * scaleX, value.translateY * scaleY)
                        canvas.setMatrix(value.matrix)
                    }.addTo(this)
            },
            "translate" to newActionHandler { _, data ->
                addAction(object : TypedAction<To>() {
                    override fun createValue(): To {
                        return To(data.optDouble(0).toFloat(), data.optDouble(1).toFloat())
                    }

                    override fun drawWith(canvas: Canvas, paint: CanvasPaint, value: To) {
                        // Translation is in logical units; the base scale already on the canvas
                        // turns it into pixels.
                        canvas.translate(value.x, value.y)
                    }
                })
            },
            "setTransform" to newActionHandler { _, data ->
                addAction(object : TypedAction<Transform>() {
                    override fun createValue(): Transform {
                        return transformOf(data)
                    }

                    override fun drawWith(canvas: Canvas, paint: CanvasPaint, value: Transform) {
                        // setTransform discards the current matrix and rebuilds it from the record
                        // and the base scale. For example, a=2 and e=10 at scaleX 3 give an x
                        // scale of 6 and an x offset of 30 px.
                        value.matrix.reset()
                        value.matrix.postScale(value.scaleX * scaleX, value.scaleY * scaleY)
                        value.matrix.postSkew(value.skewX, value.skewY)
                        // 需要乘上scaleX、scaleY
                        value.matrix.postTranslate(
                            value.translateX * scaleX,
                            value.translateY * scaleY
                        )
                        canvas.setMatrix(value.matrix)
                    }
                })
            },
            "transform" to newActionHandler { _, data ->
                addAction(object : TypedAction<Transform>() {
                    override fun createValue(): Transform {
                        return transformOf(data)
                    }

                    override fun drawWith(canvas: Canvas, paint: CanvasPaint, value: Transform) {
                        // transform starts from the current canvas matrix and post-multiplies the
                        // record's scale, its skew and its base-scaled translation onto it.
                        canvas.getMatrix(value.matrix)
                        value.matrix.postScale(value.scaleX, value.scaleY)
                        value.matrix.postSkew(value.skewX, value.skewY)
                        // 需要乘上scaleX、scaleY
                        value.matrix.postTranslate(
                            value.translateX * scaleX,
                            value.translateY * scaleY
                        )
                        canvas.setMatrix(value.matrix)
                    }
                })
            },
            "drawImage" to newActionHandler { method, data ->
                val action = object : ImageDrawAction(context, data) {
                    // Called through ImageDrawAction when a loaded image is drawn.
                    override fun drawBitmap(
                        canvas: Canvas,
                        result: Bitmap,
                        srcRect: Rect,
                        dstRectF: RectF,
                        paint: CanvasPaint
                    ) {
                        FinAppTrace.d(
                            "Canvas2DContext",
                            "onDrawImage(${canvasHost.getCanvasId()} - $method)"
                        )
                        // The shared paint goes to drawBitmap, so alpha and composite mode set by
                        // earlier style steps also apply to the image.
                        paint.applyFillAndStroke()
                        canvas.drawBitmap(result, srcRect, dstRectF, paint)
                    }
                }
                // Loading finishes later, and its callback asks the host to refresh so that the
                // next draw shows the image.
                action.load(context) {
                    FinAppTrace.d("Canvas2DContext", "execute(${canvasHost.getCanvasId()} - $method)")
                    refreshCanvas()
                }
                // The step is returned right away, whether or not the image has finished loading.
                addAction(action)
            },
            "preloadImage" to newActionHandler { method, data ->
                addAction(UnsupportedAction(method, data))
            }
        )
    }

    /**
     * All three maps merged into one lookup by method name; their keys do not overlap. It is built
     * on the first parse.
     */
    private val actionFactoryMap: HashMap<String, DrawActionFactory> by lazy {
        HashMap<String, DrawActionFactory>().apply {
            putAll(paintFactoryMap)
            putAll(pathFactoryMap)
            putAll(canvasFactoryMap)
        }
    }

    /**
     * Measures with the shared paint as the last draw left it, so font settings come from the last
     * replay and not from steps still pending.
     */
    fun measureText(text: String): Float {
        return paint.measureText(text)
    }

    fun refreshCanvas() {
        iCanvas.refresh()
    }

    /**
     * Recycles the stored value of every step in the three lists, then empties the lists.
     */
    fun releaseResources() {
        val recycleAll = { steps: ArrayList<DrawStep> ->
            steps.forEach { it.release() }
            steps.clear()
        }
        // The same step can sit in several of these lists. Its release may therefore run more than
        // once, and TypedAction tolerates that because recycle nulls the value.
        recycleAll(previousActions)
        recycleAll(persistentActions)
        recycleAll(actions)
        paintStack.clear()
    }

    /**
     * Returns the region sx, sy, sw, sh, given in logical units, as RGBA bytes.
     */
    fun getSnapshot(sx: Int, sy: Int, sw: Int, sh: Int): ImageData {
        val bitmap = iCanvas.getBitmap()
        // The host bitmap is first scaled down to logical size: 1080x1920 at scale 3 becomes
        // 360x640.
        val sizeUp = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / scaleX).toInt(),
            (bitmap.height / scaleY).toInt(),
            true
        )
        // Clamps the crop so it stays inside the scaled bitmap width and height.
        val imageWidth = min(sizeUp.width - sx, sw)
        // For example, sx = 300 and sw = 100 on a bitmap 360 wide give a crop width of 60.
        val imageHeight = min(sizeUp.height - sy, sh)
        val dstBmp = Bitmap.createBitmap(sizeUp, sx, sy, imageWidth, imageHeight)
        val argb = toArgbBytes(dstBmp)
        // The host bitmap is recycled here as well, so getBitmap must return a bitmap that this
        // method may free.
        bitmap.recycle()
        sizeUp.recycle()
        dstBmp.recycle()
        return ImageData(argb, dstBmp.width, dstBmp.height)
    }

    // Reorders every 4-byte ARGB pixel to RGBA.
    private fun ByteArray.toArgb(): ByteArray {
        // Every pixel must be complete, four bytes each.
        if (size % 4 != 0) {
            throw IllegalArgumentException("Illegal argument argb, size must be times of 4")
        }
        val rgba = ByteArray(size)
        var i = 0
        while (i < size) {
            // The input comes from a big-endian buffer, so byte i is alpha. The locals named r, g,
            // b, a therefore hold A, R, G, B, in that order.
            val r = this[i]
            val g = this[i + 1]
            val b = this[i + 2]
            val a = this[i + 3]

            // Writes R, G, B, A.
            rgba[i] = g
            rgba[i + 1] = b
            rgba[i + 2] = a
            rgba[i + 3] = r
            i += 4
        }
        return rgba
    }

    fun toArgbBytes(bitmap: Bitmap): ByteArray {
        // Bitmap pixels arrive as packed ARGB ints.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // ByteBuffer is big-endian by default, so each int is written as the bytes A, R, G, B.
        val buffer = ByteBuffer.allocate(pixels.size * 4)
        buffer.asIntBuffer().put(pixels)
        val dstBytesARGB = buffer.array()
        return dstBytesARGB.toArgb()
    }

    /**
     * Plays the pending steps once, or the previous ones again when nothing is pending.
     */
    fun draw(canvas: Canvas) {
        // Off the main thread, draw returns without touching the canvas.
        if (!MainThreadHandler.isMainThread()) {
            return
        }

        // Resets the scale and the paint, so every replay starts from the state the leading size
        // step expects.
        beginDrawing()

        // Saving here and restoring to this count at the end undoes every save, transform and clip
        // that the steps leave behind.
        savedCount = canvas.save()

        if (actions.isNotEmpty()) {
            actions.forEach {
                it.draw(canvas)
            }
            // The list just played becomes the fallback for later frames. Pending is cleared so
            // those steps are not treated as new again.
            previousActions.clear()
            previousActions.addAll(actions)
            actions.clear()
        } else if (previousActions.isNotEmpty()) {
            previousActions.forEach {
                it.draw(canvas)
            }
        }
        canvas.restoreToCount(savedCount)

        endDrawing()
    }

    fun onSizeChanged(w: Int, h: Int) {
    }

    /**
     * Renders the current steps into an offscreen bitmap of the host's size, then crops, scales
     * and compresses it on a background task. onSuccess receives the written file and onFail the
     * error.
     */
    override fun exportToFile(
        tempDir: File,
        destX: Float,
        destY: Float,
        destWidth: Float,
        destHeight: Float,
        fileWidth: Int,
        fileHeight: Int,
        fileType: String,
        quality: Float,
        onSuccess: ((File) -> Unit),
        onFail: ((Throwable) -> Unit)
    ) {
        val isPng = { fileType == "png" }
        // The destination rectangle is in logical units and uses the scale left by the previous
        // draw, so destX 10 at scale 3 becomes pixel 30.
        val rectX = (destX * scaleX).toInt()
        val rectY = (destY * scaleY).toInt()
        val rectWidth = (destWidth * scaleX).toInt()
        val rectHeight = (destHeight * scaleY).toInt()
        // A value of -1 keeps the cropped size.
        val snapshotWidth = if (fileWidth == -1) rectWidth else fileWidth
        val snapshotHeight = if (fileHeight == -1) rectHeight else fileHeight
        // A quality of 0.92 becomes 92; values outside 0..1 clamp to 0 or 100.
        val compressQuality = max(0, min((quality * 100).toInt(), 100))
        val surface = Bitmap.createBitmap(
            iCanvas.getWidth(), iCanvas.getHeight(),
            Bitmap.Config.ARGB_8888
        )
        val surfaceCanvas = Canvas(surface)
        surfaceCanvas.save()
        // Rendering goes through draw, so exportToFile must run on the main thread to get any
        // content. The call also moves pending steps into previousActions.
        draw(surfaceCanvas)
        surfaceCanvas.restore()
        // Runs off the calling thread and reads only from surface, which nothing here touches
        // again.
        val saveBitmapAction = {
            val cropped = Bitmap.createBitmap(surface, rectX, rectY, rectWidth, rectHeight)
            val scaled = Bitmap.createScaledBitmap(cropped, snapshotWidth, snapshotHeight, true)
            val file = File(tempDir, "${System.currentTimeMillis()}.$fileType")
            FileOutputStream(file).use {
                // Any fileType other than "png" is written as JPEG, and PNG output ignores the
                // quality value.
                scaled.compress(
                    if (isPng()) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
                    compressQuality,
                    it
                )
            }
            file
        }
        val nextAction = AsyncTaskRunner.create<File>(saveBitmapAction)
        // These callbacks assert that AsyncTaskRunner passes non-null results.
        nextAction.onSuccess { onSuccess(it!!) }
        nextAction.onError { onFail(it!!) }
        nextAction.execute()
    }

    /**
     * Parses a JSON batch and hands it to applyActions: persistent appends to the current list,
     * and non-persistent replaces it.
     */
    fun setActions(actions: JSONArray, persistent: Boolean) {
        applyActions(parseActions(actions), persistent)
    }

    /**
     * Draws RGBA pixel data at (x, y), limited to the source rectangle sx, sy, sw, sh.
     */
    fun drawImageData(
        rgbaBytes: ByteArray, dataWidth: Int, dataHeight: Int,
        x: Float, y: Float, sx: Int, sy: Int, sw: Int, sh: Int
    ) {
        // The source rectangle is clamped to the data: sx = 10 and sw = 100 on data 50 wide give a
        // right edge of 50 and a width of 40.
        val rSourceWidth = min(sx + sw, dataWidth)
        val rSourceHeight = min(sy + sh, dataHeight)
        val sourceRect = Rect(sx, sy, rSourceWidth, rSourceHeight)
        val sourceWidth = rSourceWidth - sx
        val sourceHeight = rSourceHeight - sy
        // The destination keeps the source offset, so the visible part lands where it would if the
        // whole image were drawn at (x, y).
        val destRectF = RectF(x + sx, y + sy, x + sx + sourceWidth, y + sy + sourceHeight)
        val action = TypedAction.builder {
            // The bitmap is built once at parse time. The RGBA bytes are reordered to ARGB and
            // read as big-endian ints, the layout setPixels expects.
            val intBuffer = ByteBuffer.wrap(rgbaBytes.shiftRgbaToArgb())
                .order(ByteOrder.BIG_ENDIAN).asIntBuffer()
            val pixels = IntArray(rgbaBytes.size / 4)
            intBuffer.get(pixels)
            // setPixels needs dataWidth × dataHeight pixels, so rgbaBytes must be at least four
            // times that long.
            val bitmap = Bitmap.createBitmap(dataWidth, dataHeight, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, dataWidth, 0, 0, dataWidth, dataHeight)
            bitmap
        }.onDraw { canvas, paint, value ->
            if (clipSaveCount > savedCount) {
                canvas.restoreToCount(clipSaveCount)
            }
            paint.applyFillAndStroke()
            canvas.drawBitmap(value, sourceRect, destRectF, paint)
        }.onRecycle { it.recycle() }.addTo(this)
        // Appended to the persistent list, so earlier steps stay. The image also remains in later
        // persistent batches until a non-persistent one replaces them.
        applyActions(listOf(action), true)
    }

    /**
     * Moves each pixel's fourth byte, the alpha, to the front, so R, G, B, A becomes A, R, G, B.
     */
    private fun ByteArray.shiftRgbaToArgb(): ByteArray {
        if (size % 4 != 0) {
            throw IllegalArgumentException("Illegal argument argb, size must be times of 4")
        }
        val rgba = ByteArray(size)
        var i = 0
        while (i < size) {
            val r = this[i]
            val g = this[i + 1]
            val b = this[i + 2]
            val a = this[i + 3]

            rgba[i] = a
            rgba[i + 1] = r
            rgba[i + 2] = g
            rgba[i + 3] = b
            i += 4
        }
        return rgba
    }

    /**
     * Holds the six state values and one reusable Matrix. toMatrix rebuilds it on every call in
     * scale, skew, translate order.
     */
    internal class MatrixParams(
        val scaleX: Float,
        val scaleY: Float, val skewX: Float, val skewY: Float,
        val translateX: Float, val translateY: Float
    ) {
        private val matrix = Matrix()

        fun toMatrix(): Matrix {
            return matrix.apply {
                reset()
                postScale(scaleX, scaleY)
                postSkew(skewX, skewY)
                postTranslate(translateX, translateY)
            }
        }
    }

    /**
     * Bounding square of a circle: center (50, 50) with radius 10 gives (40, 40, 60, 60). The
     * angles are kept as given.
     */
    internal class ArcBounds(cx: Float, cy: Float, radius: Float, val startAngle: Float, val endAngle: Float) {
        val rect = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
    }

    /**
     * Turns width and height into right and bottom edges.
     */
    internal class RectParams(x: Float, y: Float, width: Float, height: Float) {
        val rect = RectF(x, y, x + width, y + height)
    }

    internal data class Text(val text: String, val x: Float, val y: Float, val maxWidth: Float)

    internal data class ArcTo(val x1: Float, val y1: Float, val x2: Float, val y2: Float, val radius: Float)

    internal data class QuadraticCurveTo(val cpx: Float, val cpy: Float, val x: Float, val y: Float)

    internal data class BezierCurveTo(val cp1x: Float, val cp1y: Float, val cp2x: Float, val cp2y: Float, val x: Float, val y: Float)

    internal data class To(val x: Float, val y: Float)

    internal data class ShadowLayer(val radius: Float, val dx: Float, val dy: Float, val shadowColor: Int)

    /**
     * matrix is a scratch Matrix that is reused on every replay of the step.
     */
    internal data class Transform(val scaleX: Float, val scaleY: Float, val skewX: Float, val skewY: Float, val translateX: Float, val translateY: Float, val matrix: Matrix)

    /**
     * Mutable, so that SizedAction can measure into a single instance.
     */
    private class Size(var width: Float, var height: Float) {
        fun setSize(width: Float, height: Float) {
            this.width = width
            this.height = height
        }
    }

    /**
     * bytes holds width × height × 4 RGBA bytes.
     */
    class ImageData(val bytes: ByteArray, val width: Int, val height: Int)

    // Reads a, d, c, b, e, f from the data array.
    private fun transformOf(data: JSONArray) = Transform(
        data.optDouble(0).toFloat(),
        data.optDouble(3).toFloat(),
        data.optDouble(2).toFloat(),
        data.optDouble(1).toFloat(),
        data.optDouble(4).toFloat(),
        data.optDouble(5).toFloat(),
        Matrix()
    )

    /**
     * Must run before any step touches drawState, because its fields throw outside a draw.
     */
    private fun beginDrawing() {
        scaleX = 1f
        scaleY = 1f
        paint.reset()
        drawState.isDrawing = true
    }

    private fun endDrawing() {
        drawState.isDrawing = false
    }

    private fun containsActionName(actions: List<DrawStep>, name: String): Boolean {
        for (action in actions) {
            if (action.name == name) {
                return true
            }
        }
        return false
    }

    // Wraps a handler so that the created step carries the method name.
    private fun newActionHandler(p: (String, JSONArray) -> DrawStep): DrawActionFactory {
        // The name set here is what containsActionName, the beginPath and closePath checks and the
        // setSize lookup in applyActions compare against.
        return object : DrawActionFactory {
            override fun create(method: String, data: JSONArray): DrawStep {
                return p(method, data).apply { name = method }
            }
        }
    }

    /**
     * Used for steps that need only the canvas and the paint, with no value created at parse time.
     */
    private fun newCanvasAction(p: (Canvas, CanvasPaint) -> Unit): DrawStep {
        return addAction(object : NoOpDrawAction() {
            override fun draw(canvas: Canvas, paint: CanvasPaint) {
                p(canvas, paint)
            }
        })
    }

    /**
     * The path is chosen when the step is created, so pathMode at parse time decides which shared
     * path the step edits.
     */
    private fun buildPathAction(q: (Canvas, CanvasPaint, ArcPath) -> Unit): DrawStep {
        return TypedAction.builder { if(pathMode) statePath else fillPath }.onDraw(q).addTo(this)
    }

    /**
     * The path choice and the value come from a single creation and are stored together as a pair.
     */
    private fun <V> createStatefulAction(supplier: () -> V, draw: (Canvas, CanvasPaint, ArcPath, V) -> Unit): DrawStep {
        return TypedAction.builder { if(pathMode) statePath to supplier() else fillPath to supplier() }
            .onDraw { canvas, paint, pair ->
                draw(canvas, paint, pair.first, pair.second)
            }.addTo(this)
    }

    /**
     * Wrapping calls create() immediately, so every step's value is computed while parsing rather
     * than at draw time.
     */
    private fun addAction(action: DrawAction): DrawStep {
        return DeferredAction(action, paint).apply { create() }
    }

    /**
     * Each record must be an object with a string method and an array data, or org.json throws
     * JSONException and the whole batch is abandoned. Unknown methods become logging steps.
     */
    private fun parseActions(array: JSONArray): List<DrawStep> {
        val length = array.length()
        val steps = ArrayList<DrawStep>(length)
        for (i in 0 until length) {
            val item = array.getJSONObject(i)
            val method = item.getString("method")
            val data = item.getJSONArray("data")

            steps.add(
                actionFactoryMap[method]?.create(method, data)
                    ?: addAction(UnsupportedAction(method, data))
            )
        }
        return steps
    }

    /**
     * Decides the list for the next frame and makes it the new persistent list.
     */
    private fun applyActions(actions: List<DrawStep>, persistent: Boolean) {
        this.actions.clear()
        if (persistent) {
            // Persistent: keeps the steps already present and appends the new ones.
            this.actions.addAll(persistentActions)
            this.actions.addAll(actions)
        } else if (actions.isEmpty()) {
            // An empty non-persistent batch redraws the persistent list.
            this.actions.addAll(persistentActions)
        } else {
            // A non-empty non-persistent batch replaces everything and gets a size step in front.
            this.actions.addAll(actions)
            
            val createSize = sizeAction
            // Without an earlier setSize step, a step sized from the host in density-independent
            // units is created. For example, 1080 px at density 3 gives a logical width of 360 and
            // scaleX 3.
            if (createSize == null) {
                val sizeAction = addAction(object : SizedAction() {
                        override fun drawWithSize(canvas: Canvas, paint: CanvasPaint, size: Size) {
                            scaleX = canvas.width / size.width
                            scaleY = canvas.height / size.height
                            canvas.scale(scaleX, scaleY)
                        }

                        override fun measure(paint: CanvasPaint, size: Size) {
                            val resources = iCanvas.getContext().resources
                            val density = resources.displayMetrics.density
                            size.setSize(iCanvas.getWidth() / density, iCanvas.getHeight() / density)
                        }
                    })
                // This SizeInit step is not stored in sizeAction, so each such batch creates its
                // own.
                sizeAction.name = "SizeInit"
                this.actions.add(0, sizeAction)
                // This step is not in the actions parameter, so the reset loop below would skip
                // it. Without this call, measure never runs and the size stays 0x0.
                sizeAction.reset()
            } else {
                // The reused setSize step was already reset when its own batch was applied.
                this.actions.add(0, createSize)
            }
        }

        // When nothing ends up queued, the persistent list and sizeAction stay as they were and no
        // refresh is requested.
        if (this.actions.isNotEmpty()) {
            persistentActions.clear()
            persistentActions.addAll(this.actions)

            // Only the newly parsed steps get reset(). Steps carried over from persistentActions
            // have already been prepared.
            for (action in actions) {
                action.reset()

                // If a batch contains several setSize steps, the last one wins.
                if ("setSize" == action.name) {
                    sizeAction = action
                }
            }
            // Asks the host to redraw; the next draw plays the list.
            refreshCanvas()
        }
    }

    /**
     * end() computes the value once at creation, begin() prepares with it, draw() uses it, and
     * recycle() frees it and sets it to null. Calling begin or draw after recycle fails on the
     * non-null assertion.
     */
    abstract class TypedAction<T> : DrawAction {
        private var value: T? = null

        final override fun begin(paint: CanvasPaint) {
            onPrepare(paint, value!!)
        }

        final override fun end(paint: CanvasPaint) {
            val created = createValue()
            value = created
            onCreate(paint, created!!)
        }

        final override fun draw(canvas: Canvas, paint: CanvasPaint) {
            drawWith(canvas, paint, value!!)
        }

        final override fun recycle() {
            value?.let {
                onRecycle(it)
            }
            value = null
        }

        abstract fun drawWith(canvas: Canvas, paint: CanvasPaint, value: T)

        open fun onCreate(paint: CanvasPaint, value: T) {
        }

        open fun onRecycle(value: T) {
        }

        abstract fun createValue(): T

        open fun onPrepare(paint: CanvasPaint, value: T) {
        }

        /**
         * Collects the value supplier and the draw and recycle blocks; build wraps them in a
         * TypedAction.
         */
        class ActionBuilder<T>(extraCreatorBlock: () -> T) {
            private var createBlock: ((CanvasPaint, T) -> Unit)? = null
            private var prepareBlock: ((CanvasPaint, T) -> Unit)? = null
            private var drawBlock: ((Canvas, CanvasPaint, T) -> Unit)? = null
            private var recycleBlock: ((T) -> Unit)? = null
            private var creator: (() -> T)? = extraCreatorBlock

            fun onRecycle(block: (T) -> Unit): ActionBuilder<T> {
                this.recycleBlock = block
                return this
            }

            fun onDraw(block: (Canvas, CanvasPaint, T) -> Unit): ActionBuilder<T> {
                this.drawBlock = block
                return this
            }

            /**
             * Each block is cleared after use. The creator is cleared after the single
             * createValue, and the draw block on recycle, after which draws do nothing.
             */
            fun build(): TypedAction<T> {
                return object : TypedAction<T>() {
                    override fun drawWith(canvas: Canvas, paint: CanvasPaint, value: T) {
                        drawBlock?.invoke(canvas, paint, value)
                    }

                    override fun onCreate(paint: CanvasPaint, value: T) {
                        createBlock?.invoke(paint, value)
                        createBlock = null
                    }

                    override fun onRecycle(value: T) {
                        drawBlock = null
                        recycleBlock?.invoke(value)
                        recycleBlock = null
                    }

                    override fun createValue(): T {
                        val created = creator!!.invoke()
                        creator = null
                        return created
                    }

                    override fun onPrepare(paint: CanvasPaint, value: T) {
                        prepareBlock?.invoke(paint, value)
                        prepareBlock = null
                    }
                }
            }

            /**
             * Builds the action and wraps it in a DeferredAction, which computes the value right
             * away.
             */
            fun addTo(context: Canvas2DContext): DrawStep {
                return context.addAction(build())
            }
        }

        companion object {
            fun <V> builder(extraCreatorBlock: () -> V): ActionBuilder<V> {
                return ActionBuilder(extraCreatorBlock)
            }
        }
    }

    /**
     * measure runs on reset(), before any draw. The size stays 0x0 until the step has been
     * prepared.
     */
    private abstract class SizedAction : DrawAction {
        /**
         * One Size per step, filled by measure and read by every draw.
         */
        private val size: Size = Size(0f, 0f)

        final override fun begin(paint: CanvasPaint) {
            measure(paint, size)
        }

        override fun end(paint: CanvasPaint) {
        }

        final override fun draw(canvas: Canvas, paint: CanvasPaint) {
            drawWithSize(canvas, paint, size)
        }

        override fun recycle() {
        }

        abstract fun drawWithSize(canvas: Canvas, paint: CanvasPaint, size: Size)
        abstract fun measure(paint: CanvasPaint, size: Size)
    }

    /**
     * Any access to currentMatrix or stateStack while isDrawing is false throws
     * IllegalStateException.
     */
    private class DrawState {
        var isDrawing = false

        var currentMatrix: MatrixParams? = null
            get() {
                checkDrawing()
                return field
            }
            set(value) {
                checkDrawing()
                field = value
            }

        val stateStack = Stack<Int>()
            get() {
                checkDrawing()
                return field
            }

        private fun checkDrawing() {
            if (!isDrawing) {
                throw IllegalStateException("All fields are only accessible during drawing. Set isDrawing field before use fields.")
            }
        }
    }

    /**
     * Binds a DrawAction to the context's single shared paint. create() runs once at construction,
     * reset() runs before a replay, draw() runs on every frame and release() recycles the value.
     */
    private class DeferredAction(private val action: DrawAction, private val paint: CanvasPaint) : DrawStep {
        /**
         * Empty until a factory sets it.
         */
        override var name: String = ""

        override fun draw(canvas: Canvas) {
            action.draw(canvas, paint)
        }

        override fun reset() {
            action.begin(paint)
        }

        override fun release() {
            action.recycle()
        }

        fun create() {
            action.end(paint)
        }
    }

    /**
     * Used for records that have no implementation. Each lifecycle stage only logs the method and
     * data, so such a record draws nothing but leaves a trace at creation, at reset, on every draw
     * and at recycle.
     */
    private class UnsupportedAction(private val method: String, private val data: JSONArray) : NoOpDrawAction() {
        override fun begin(paint: CanvasPaint) {
            FinAppTrace.e("Canvas2DContext", "onPrepare - Not supported action(method=$method, data=$data)")
        }

        override fun end(paint: CanvasPaint) {
            FinAppTrace.e("Canvas2DContext", "onCreate - Not supported action(method=$method, data=$data)")
        }

        override fun draw(canvas: Canvas, paint: CanvasPaint) {
            FinAppTrace.e("Canvas2DContext", "onDraw - Not supported action(method=$method, data=$data)")
        }

        override fun recycle() {
            FinAppTrace.e("Canvas2DContext", "onRecycle - Not supported action(method=$method, data=$data)")
        }
    }
}
