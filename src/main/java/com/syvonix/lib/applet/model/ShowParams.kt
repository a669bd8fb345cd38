package com.syvonix.lib.applet.model

/** Options a page passes when it shows a native part (keyboard, ...). */
abstract class ShowParams
