package com.syvonix.lib.applet.main.event

/** One launch step of an applet and when it happened (ms). */
class AppletEvent(val appId: String, val eventName: String, val timestamp: Long)
