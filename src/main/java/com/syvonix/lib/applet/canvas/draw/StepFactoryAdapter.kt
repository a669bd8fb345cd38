/*
 * Wraps a (method, data) function as a DrawActionFactory and sets each created step's name to the
 * method string, overwriting any name the function assigned.
 */
package com.syvonix.lib.applet.canvas.draw

import com.syvonix.lib.applet.canvas.draw.action.DrawActionFactory
import com.syvonix.lib.applet.canvas.draw.action.DrawStep
import org.json.JSONArray

class StepFactoryAdapter(
    private val factory: Function2<String, JSONArray, DrawStep>
) : DrawActionFactory {

    override fun create(method: String, data: JSONArray): DrawStep {
        return factory(method, data).apply {
            name = method
        }
    }
}
