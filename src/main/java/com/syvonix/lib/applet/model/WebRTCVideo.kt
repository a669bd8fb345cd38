package com.syvonix.lib.applet.model

import android.view.SurfaceView

/** A WebRTC video the host renders on a surface, placed where the page asked (dp). */
class WebRTCVideo(val params: Params, val surfaceView: SurfaceView) {

    class Params(val position: Position?)

    class Position(val width: Int, val height: Int, val left: Int, val top: Int)
}
