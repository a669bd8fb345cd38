/*
 * Holds one Handler bound to the main looper, used to post work to the UI thread.
 */
package com.syvonix.lib.applet.file

import android.os.Handler
import android.os.Looper

internal object MainHandler {
    val handler = Handler(Looper.getMainLooper())
}
