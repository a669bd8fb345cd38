package com.syvonix.lib.applet.media.video.server

import android.app.Activity
import android.os.Build

/** Whether the applet's screen is shown as a picture-in-picture window, and the player shown in it. */
object PictureInPictureManager {

    /** A player that can take the whole screen again. */
    fun interface Player {
        fun enterFullscreenActivity()
    }

    /** Set by the video player that enters picture-in-picture; null while none does. */
    var player: Player? = null

    fun getCurrentPlayer(): Player? = player

    fun isInPictureInPictureMode(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInPictureInPictureMode
}
