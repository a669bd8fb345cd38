package com.syvonix.lib.applet.input.textarea

/** The confirm bar shown above the keyboard while a textarea is edited. */
interface InputHost {

    fun getConfirmBarHeight(): Int

    fun showConfirmBar(offsetY: Int)

    fun hideConfirmBar()

    fun getConfirmBarView(): ConfirmBarView
}
