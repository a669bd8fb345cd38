/*
 * Keeps one SoundPool with at most one loaded sound and plays it at a clamped volume on both
 * channels. Instances come only from create(). Callers call load() before play(), and call
 * release() when done.
 */
package com.syvonix.lib.applet.externallib.wheel.sound

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import kotlin.math.max
import kotlin.math.min

class SoundPlayer private constructor() {
    private var soundId: Int = 0
    private val soundPool: SoundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        SoundPool.Builder().build()
    } else {
        SoundPool(1, AudioManager.STREAM_MUSIC, 0)
    }

    /**
     * The setter clamps to 0..1, so 1.5 is stored as 1 and -0.2 as 0.
     */
    var volume: Float = 0f
        set(volume) {
            field = min(1f, max(volume, 0f))
        }

    companion object {
        fun create(): SoundPlayer {
            return SoundPlayer()
        }
    }

    fun load(context: Context, resId: Int) {
        soundId = soundPool.load(context, resId, 1)
    }

    fun play() {
        // soundId starts at 0, so play() does nothing until load() has stored a nonzero id.
        if (soundId != 0) {
            soundPool.play(soundId, volume, volume, 1, 0, 1f)
        }
    }

    fun release() {
        soundPool.release()
    }
}
