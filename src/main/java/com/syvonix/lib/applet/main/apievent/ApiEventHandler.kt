/*
 * Contract for code that runs a queued event; the returned flag is read by processEvents.
 */
package com.syvonix.lib.applet.main.apievent

interface ApiEventHandler {

    fun handle(event: FinAppletApiEvent): Boolean
}
