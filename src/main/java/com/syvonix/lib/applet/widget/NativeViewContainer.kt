package com.syvonix.lib.applet.widget

import android.content.Context
import android.widget.FrameLayout

/** Holds one native view at the position and size the page gave it. */
class NativeViewContainer(context: Context) : FrameLayout(context)
