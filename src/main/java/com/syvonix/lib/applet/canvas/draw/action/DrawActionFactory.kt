/*
 * Builds a DrawStep from a command name and its JSON argument array.
 */
package com.syvonix.lib.applet.canvas.draw.action

import org.json.JSONArray

interface DrawActionFactory {
    fun create(
        name: String,
        data: JSONArray
    ): DrawStep
}
