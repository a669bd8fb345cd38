/*
 * Wraps one android.media.MediaPlayer behind the AbsFinMediaPlayer interface and forwards each
 * playback call to it. For most operations, failures go to playerListener.onError instead of being
 * thrown. At construction the instance registers itself for every MediaPlayer callback and relays
 * each one to playerListener. Some callbacks do extra work: they cache the buffer percentage, drop
 * zero video sizes and synthesize a rendering-start info for sources without video. Callers must
 * follow MediaPlayer's state order (data source, then prepare, then start), because state errors
 * surface only through the listener.
 */
package com.syvonix.lib.applet.media.video.server.mediaplayer

import android.annotation.TargetApi
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import com.syvonix.lib.applet.media.video.server.AbsFinMediaPlayer

/**
 * 使用原生的Android系统MediaPlayer播放器
 */
class AndroidMediaPlayer : AbsFinMediaPlayer(), MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {

    override val tag: String
        get() = "MediaPlayer"

    private val mediaPlayer = MediaPlayer()
    /**
     * Cached from onBufferingUpdate; it stays 0 until the first buffering callback arrives.
     */
    private var bufferedPercentage = 0

    init {
        setOptions()
        attachListeners(this)
    }

    /**
     * Passing null clears every callback, so the MediaPlayer stops calling back into this object.
     */
    private fun attachListeners(listener: AndroidMediaPlayer?) {
        with(mediaPlayer) {
            setOnBufferingUpdateListener(listener)
            setOnCompletionListener(listener)
            setOnErrorListener(listener)
            setOnInfoListener(listener)
            setOnPreparedListener(listener)
            setOnSeekCompleteListener(listener)
            setOnVideoSizeChangedListener(listener)
        }
    }

    override fun setOptions() {
        //AndroidMediaPlayer没有配置项
    }

    /**
     * Any exception, including a failed parse or an unreadable path, goes to the listener instead
     * of the caller, so the player stays idle without throwing.
     */
    override fun setDataSource(context: Context, path: String?, headers: Map<String, String>?) {
        try {
            mediaPlayer.setDataSource(context, Uri.parse(path), headers)
        } catch (e: Exception) {
            playerListener?.onError(this, detail = e.localizedMessage)
        }
    }

    override fun setDataSource(descriptor: AssetFileDescriptor?) {
        // A null descriptor is reported through the listener and never reaches MediaPlayer.
        if (descriptor == null) {
            playerListener?.onError(this, detail = "AssetFileDescriptor object is null")
            return
        }

        try {
            mediaPlayer.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
        } catch (e: Exception) {
            playerListener?.onError(this, detail = e.localizedMessage)
        }
    }

    override fun setAudioStreamType(streamType: Int) {
        mediaPlayer.setAudioStreamType(streamType)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setAudioAttributes(attributes: AudioAttributes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer.setAudioAttributes(attributes)
        }
    }

    override fun setSurface(surface: Surface?) {
        try {
            mediaPlayer.setSurface(surface)
        } catch (e: Exception) {
            e.printStackTrace()
            playerListener?.onError(this, detail = e.localizedMessage)
        }
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        try {
            mediaPlayer.setDisplay(holder)
        } catch (e: Exception) {
            playerListener?.onError(this, detail = e.localizedMessage)
        }
    }

    /**
     * Only IllegalStateException is caught here; any other exception still propagates to the
     * caller.
     */
    override fun prepareAsync() {
        try {
            mediaPlayer.prepareAsync()
        } catch (e: IllegalStateException) {
            playerListener?.onError(this, detail = e.localizedMessage)
        }
    }

    override fun start() {
        try {
            mediaPlayer.start()
        } catch (e: IllegalStateException) {
            playerListener?.onError(this, detail = e.localizedMessage)
        }
    }

    override fun pause() {
        try {
            mediaPlayer.pause()
        } catch (e: IllegalStateException) {
            playerListener?.onError(this, detail = e.localizedMessage)
        }
    }

    override fun stop() {
        try {
            mediaPlayer.stop()
        } catch (e: IllegalStateException) {
            playerListener?.onError(this, detail = e.localizedMessage)
        }
    }

    override fun prepare() {
        try {
            mediaPlayer.prepare()
        } catch (e: IllegalStateException) {
            playerListener?.onError(this, detail = e.localizedMessage)
        }
    }

    /**
     * On Android O and later, SEEK_CLOSEST seeks to the exact frame rather than a sync frame.
     * Older versions take an Int, so the Long is narrowed.
     */
    override fun seekTo(position: Long) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST)
            } else {
                mediaPlayer.seekTo(position.toInt())
            }
        } catch (e: IllegalStateException) {
            playerListener?.onError(this, detail = e.localizedMessage)
        }
    }

    /**
     * Callbacks are detached first, so none arrive during stop or release; an
     * IllegalStateException from stop still reaches playerListener.
     */
    override fun release() {
        // Nullify listeners
        attachListeners(null)
        stop()
        mediaPlayer.release()
    }

    override fun reset() {
        mediaPlayer.reset()
    }

    override fun getCurrentPosition(): Int {
        return mediaPlayer.currentPosition
    }

    override fun getDuration(): Int {
        return mediaPlayer.duration
    }

    override fun getBufferedPercentage(): Int {
        return bufferedPercentage
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        mediaPlayer.setVolume(leftVolume, rightVolume)
    }

    override fun setLooping(looping: Boolean) {
        mediaPlayer.isLooping = looping
    }

    /**
     * Below Android M the call is silently ignored; failures report -1 for both codes.
     */
    override fun setSpeed(speed: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mediaPlayer.playbackParams = mediaPlayer.playbackParams.setSpeed(speed)
            } catch (e: Exception) {
                playerListener?.onError(this, -1, -1, e.localizedMessage)
            }

        }
    }

    /**
     * Returns 1f below Android M, when reading fails, or when the params report a speed of 0.
     */
    override fun getSpeed(): Float {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val speed = mediaPlayer.playbackParams.speed
                if (speed != 0f) {
                    return speed
                }
            } catch (ignored: Exception) {
            }

        }
        return 1f
    }

    override fun getTcpSpeed(): Long {
        return 0
    }

    override fun isLooping(): Boolean {
        return mediaPlayer.isLooping
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not follow it with
     * onCompletion.
     */
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("FinAndroidMediaPlayer", "onError(what=$what, extra=$extra)")
        playerListener?.onError(this, what, extra)
        return true
    }

    override fun onCompletion(player: MediaPlayer?) {
        playerListener?.onCompletion(this)
    }

    override fun onInfo(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        playerListener?.onInfo(this, what, extra)
        return true
    }

    override fun onBufferingUpdate(player: MediaPlayer?, percent: Int) {
        bufferedPercentage = percent
        playerListener?.onBufferingUpdate(this, percent)
    }

    /**
     * When the source has no video track, a rendering-start info is synthesized. A listener
     * waiting for that signal then still hears it for audio-only sources.
     */
    override fun onPrepared(player: MediaPlayer?) {
        playerListener?.onPrepared(this)
        if (!hasVideoTrack()) {
            playerListener?.onInfo(this, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        }
    }

    /**
     * The size is read from the player, and zero dimensions are dropped, so the listener only
     * receives a real video size.
     */
    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        val videoWidth = mp.videoWidth
        val videoHeight = mp.videoHeight
        if (videoWidth != 0 && videoHeight != 0) {
            playerListener?.onVideoSizeChanged(videoWidth, videoHeight)
        }
    }

    override fun onSeekComplete(player: MediaPlayer?) {
        playerListener?.onSeekComplete(this)
    }

    /**
     * Any failure to read track info counts as having no video, which triggers the synthetic
     * rendering-start info in onPrepared.
     */
    private fun hasVideoTrack(): Boolean {
        return try {
            for (track in mediaPlayer.trackInfo) {
                if (track.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    return true
                }
            }
            false
        } catch (e: Exception) {
            false
        }

    }

}
