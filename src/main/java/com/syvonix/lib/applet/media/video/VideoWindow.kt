package com.syvonix.lib.applet.media.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The window a video is shown in full screen; covers of the page move into it meanwhile. */
class VideoWindow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var fullScreen = false

    fun isFullScreen(): Boolean = fullScreen

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }
}
