package com.syvonix.lib.applet.widget

import android.content.Context
import android.widget.FrameLayout

/** A full-size layer of the page that holds one kind of native component. */
open class ContainerLayout(context: Context) : FrameLayout(context)
