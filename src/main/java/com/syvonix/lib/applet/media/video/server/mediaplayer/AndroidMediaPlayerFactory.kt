/*
 * Supplies AndroidMediaPlayer instances to the AbsFinMediaPlayerFactory. Each createPlayer call
 * builds a fresh player with its own MediaPlayer.
 */
package com.syvonix.lib.applet.media.video.server.mediaplayer

import com.syvonix.lib.applet.media.video.server.AbsFinMediaPlayerFactory

/**
 * @description Default system player factory
 */
class AndroidMediaPlayerFactory :
    AbsFinMediaPlayerFactory<AndroidMediaPlayer>() {

    override fun createPlayer(): AndroidMediaPlayer {
        return AndroidMediaPlayer()
    }
}
