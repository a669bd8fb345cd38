/*
 * Lists two script names for the debugger, hello-world0 and hello-world1, both built from one
 * prefix; creating it also formats the current time.
 */
package com.syvonix.lib.applet.service.j2v8.debug

import com.alexii.j2v8debugger.ScriptSourceProvider
import java.text.DateFormat
import java.util.Date

class HelloWorldSourceProvider : ScriptSourceProvider {

    private val name = "hello-world"

    init {
        logTime()
    }

    override val scripts = listOf("${name}0", "${name}1")

    fun logTime() {
        val now = DateFormat.getTimeInstance().format(Date())
    }
}
