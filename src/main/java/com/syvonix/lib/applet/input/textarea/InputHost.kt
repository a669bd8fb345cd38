package com.syvonix.lib.applet.input.textarea

internal interface InputHost {

    /**
     * Current soft keyboard height as tracked by the host.
     */
    var softInputHeight: Int

    val jsBridge: JsBridge

    fun dismiss()

}
