package com.syvonix.lib.applet.canvas.draw

import com.syvonix.lib.applet.file.NumberUtils
import org.json.JSONArray

internal class StrokeTextParamsSupplier(private val array: JSONArray) :
    Function0<Canvas2DContext.TextParams> {

    /**
     * Same layout as fill text: the text is required, and a missing entry 3 becomes -1.
     */
    override fun invoke(): Canvas2DContext.TextParams {
        return Canvas2DContext.TextParams(
            array.getString(0),
            array.optDouble(1).toFloat(),
            array.optDouble(2).toFloat(),
            NumberUtils.defaultIfNaN(array.optDouble(3), -1f).toFloat()
        )
    }
}
