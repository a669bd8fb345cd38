package com.syvonix.lib.applet.utils

/** A width and a height: a ratio such as 9:16, or a view's size in pixels. */
class AspectRatio(val width: Int, val height: Int)
