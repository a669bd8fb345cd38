/*
 * Contract for a cover view: it keeps its CoverParams, a content FrameLayout, an optional parent
 * cover and a typed adapter, takes child covers and param updates, and reports touches through
 * TouchListener.
 */
package com.syvonix.lib.applet.cover

import android.view.MotionEvent
import android.widget.FrameLayout
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

interface CoverView2<T : CoverAdapter> {

    var coverParams: CoverParams

    val contentView: FrameLayout

    val parentCover: CoverView2<out CoverAdapter>?

    val coverAdapter: T

    fun addChild(view: CoverView2<out CoverAdapter>)

    fun updateParams(coverParams: CoverParams)

    interface TouchListener {
        fun onTouch(cover: CoverView2<out CoverAdapter>, ev: MotionEvent)
    }

}
