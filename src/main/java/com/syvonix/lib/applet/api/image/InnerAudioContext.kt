/*
 * Plays one audio source through a MediaPlayer and turns the player's callbacks into JSON events
 * for the host. The constructor arguments seed the playback settings, and setupPlayer starts async
 * preparation when a source is given. play later either prepares again or resumes, and the
 * prepared listener starts playback once the player is ready. Boolean flags carry the lifecycle
 * between callbacks, and a 200 ms main-thread loop reports position while playing and checks
 * stopTime for the completion listener.
 */
package com.syvonix.lib.applet.api.image

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Build
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.utils.MainThreadHandler
import org.json.JSONObject

/**
 * Wraps one MediaPlayer and reports each state change as an "onInnerAudio" event tagged with
 * id. After destroy, all public calls do nothing.
 */
class InnerAudioContext(
    private val activity: FinAppHomeActivity,
    val id: String,
    private var src: String,
    private var startTime: Double,
    private var autoPlay: Boolean,
    private var playWhenReady: Boolean,
    private var looping: Boolean,
    private var volume: Float,
    private var playbackRate: Float,
    private var stopTime: Long?,
    private var listener: CompletionListener?
) {

    private val player = MediaPlayer()

    /**
     * These lifecycle flags are read across the player callbacks and the public calls. resetState
     * clears all of them except destroyed, which nothing clears once it is set.
     */
    private var prepared = false
    private var started = false
    private var paused = false
    private var stopped = false
    private var destroyed = false
    /**
     * Last buffering percentage from the player, from 0 to 100. It scales duration into the
     * buffered value.
     */
    private var bufferProgress = 0
    private var completed = false
    private var errored = false
    private var progressRunnable: Runnable? = null


    init {
        setupPlayer()
    }

    interface CompletionListener {
        fun onReached()
    }

    /**
     * The flag is set before stop so that every later public call returns early. stop throws on a
     * player that was never prepared, so the exception is caught and release still runs.
     */
    fun destroy() {
        FinAppTrace.d(TAG, "destroy")
        stopProgressTimer()
        destroyed = true
        try {
            player.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        player.release()
    }

    fun seekTo(position: Double) {
        if (stopped || destroyed) {
            return
        }
        FinAppTrace.d(TAG, "seekTo ${position}s")
        try {
            // Seconds become milliseconds, so 12.5 gives 12500. onSeeking fires here, and onSeeked
            // comes later from the seek-complete listener.
            player.seekTo((position * 1000).toInt())
            notifySeeking()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun play(
        src: String,
        autoPlay: Boolean,
        playWhenReady: Boolean,
        startTime: Double,
        looping: Boolean,
        volume: Float,
        playbackRate: Float,
        stopTime: Long?
    ) {
        try {
            if (destroyed) {
                FinAppTrace.d(TAG, "play $destroyed")
                return
            }
            val oldSrc = this.src
            this.autoPlay = autoPlay
            this.playWhenReady = playWhenReady
            this.src = src
            this.startTime = startTime
            this.looping = looping
            this.volume = volume
            this.playbackRate = playbackRate
            this.stopTime = stopTime

            // A new source, or a run that was stopped, completed or failed, goes through a full
            // reset and a fresh async prepare. resetState clears paused, so the prepared listener
            // can start playback when autoPlay or playWhenReady is set.
            if (oldSrc != src || stopped || completed || errored) {
                if (stopped) {
                    FinAppTrace.d(TAG, "play, previous state:stopped")
                } else if (completed) {
                    FinAppTrace.d(TAG, "play, previous state:completion)")
                } else if (errored) {
                    FinAppTrace.d(TAG, "play, previous state:error")
                } else {
                    FinAppTrace.d(TAG, "play（change src）")
                }
                resetState()
                player.reset()
                player.setDataSource(src)
                player.prepareAsync()
                notifyWaiting()
            } else {
                // The same source is still loaded, so paused is cleared and playback resumes at
                // once only if preparation already finished. While it is still preparing, the
                // prepared listener starts playback instead.
                paused = false
                if ((autoPlay || playWhenReady) && prepared) {
                    FinAppTrace.d(TAG, "play")
                    startPlayback()
                }
            }
            // Applied on both paths, so a change to looping, volume or rate takes effect on the
            // current player. Speed needs API 23.
            player.isLooping = looping
            player.setVolume(volume, volume)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                player.playbackParams = PlaybackParams().setSpeed(playbackRate)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            errored = true
            notifyError(-1, MEDIA_ERROR_UNKNOWN)
        }
    }

    /**
     * The progress loop stops even when the call returns early. paused is set whether or not the
     * player is playing, which also keeps the prepared listener from starting a playback that is
     * still pending. onPause and a final time update go out only if the player was really playing.
     */
    fun pause() {
        stopProgressTimer()
        if (paused || stopped || destroyed) {
            return
        }
        paused = true
        try {
            if (player.isPlaying) {
                FinAppTrace.d(TAG, "pause")
                try {
                    player.pause()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                notifyPause()
                reportTimeUpdate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onStop and a final time update go out only after playback has started. Past the early
     * return, the player is always reset to idle, so the next play sees stopped and prepares the
     * source again.
     */
    fun stop() {
        stopProgressTimer()
        if (stopped || destroyed) {
            return
        }
        stopped = true
        try {
            if (started) {
                FinAppTrace.d(TAG, "stop")
                try {
                    player.stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                notifyStop()
                reportTimeUpdate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        player.reset()
    }

    /**
     * Leaves destroyed and the progress loop untouched. Its only caller follows it with
     * player.reset.
     */
    private fun resetState() {
        started = false
        paused = false
        stopped = false
        completed = false
        errored = false
        bufferProgress = 0
        prepared = false
    }

    private fun setupPlayer() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                player.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
                )
            } else {
                @Suppress("DEPRECATION")
                player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            // Only info code 701 leads to onWaiting. Returning true marks the info as handled.
            player.setOnInfoListener { mp, what, extra ->
                FinAppTrace.d(TAG, "onInfo $mp, $what, $extra")
                if (what == 701) {
                    notifyWaiting()
                }
                true
            }
            // Runs when async preparation ends. It reports duration and position, sends onCanplay,
            // seeks to startTime if one is set, and starts only when playback was requested and
            // pause was not called in between.
            player.setOnPreparedListener { mp ->
                FinAppTrace.d(TAG, "OnPrepared $mp")
                prepared = true
                reportTimeUpdate()
                notifyCanplay()
                if (startTime > 0) {
                    seekTo(startTime)
                }
                if ((autoPlay || playWhenReady) && !paused) {
                    startPlayback()
                }
            }
            player.setOnBufferingUpdateListener { mp, percent ->
                FinAppTrace.d(TAG, "OnBufferingUpdate $mp, $percent")
                // Only changed percentages are reported, which limits onTimeUpdate events during
                // buffering.
                if (bufferProgress != percent) {
                    bufferProgress = percent
                    reportTimeUpdate()
                }
            }
            // Marks the run completed so that the next play prepares again. With looping on, the
            // player does not call this at the end of the track.
            player.setOnCompletionListener { mp ->
                FinAppTrace.d(TAG, "onCompletion $mp")
                completed = true
                stopProgressTimer()
                notifyEnded()
            }
            player.setOnSeekCompleteListener { mp ->
                FinAppTrace.d(TAG, "onSeekComplete $mp")
                notifySeeked()
            }
            player.setOnErrorListener { mp, what, extra ->
                FinAppTrace.e(TAG, "onError $mp, $what, $extra")
                errored = true
                stopProgressTimer()
                /**
                 * what code    description
                 * 1	MEDIA_ERROR_UNKNOWN	未指定的媒体播放错误
                 * 100	MEDIA_ERROR_SERVER_DIED	媒体服务挂了
                 * ---------------------------------------------------------
                 *
                 * extra
                 *   code           description
                 * -1004	MEDIA_ERROR_IO	文件或网络相关的操作错误
                 * -1007	MEDIA_ERROR_MALFORMED	比特流不符合相关的编码标准或文件的规范
                 * -1010	MEDIA_ERROR_UNSUPPORTED	比特流符合相关的编码标准或文件的规范，但媒体框架不支持该功能
                 * -110	MEDIA_ERROR_TIMED_OUT	一些操作花了太长的时间来完成
                 */
                when (extra) {
                    // extra is checked before what, so a specific cause such as an IO failure wins
                    // over the general what code. MALFORMED and UNSUPPORTED share one errCode.
                    MediaPlayer.MEDIA_ERROR_IO -> notifyError(10003, MEDIA_ERROR_IO)
                    MediaPlayer.MEDIA_ERROR_MALFORMED -> notifyError(10004, MEDIA_ERROR_MALFORMED)
                    MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> notifyError(10004, MEDIA_ERROR_UNSUPPORTED)
                    MediaPlayer.MEDIA_ERROR_TIMED_OUT -> notifyError(10001, MEDIA_ERROR_TIMED_OUT)
                    else -> when (what) {
                        MediaPlayer.MEDIA_ERROR_SERVER_DIED -> notifyError(10001, MEDIA_ERROR_SERVER_DIED)
                        MediaPlayer.MEDIA_ERROR_UNKNOWN -> notifyError(-1, MEDIA_ERROR_UNKNOWN)
                        else -> notifyError(-1, "ERROR_UNKNOWN")
                    }
                }
                // Returning true tells MediaPlayer the error was handled, so it does not also call
                // the completion listener.
                true
            }
            player.isLooping = looping
            player.setVolume(volume, volume)
            // With an empty src nothing is prepared here. The first play with a non-empty src then
            // differs from the old one and takes the reset-and-prepare path.
            if (src.isNotEmpty()) {
                player.setDataSource(src)
                player.prepareAsync()
                notifyWaiting()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    player.playbackParams = PlaybackParams().setSpeed(playbackRate)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The isPlaying guard keeps onPlay and the progress loop from starting twice. errored is
     * cleared only once playback actually begins.
     */
    private fun startPlayback() {
        try {
            if (!player.isPlaying) {
                FinAppTrace.d(TAG, "start")
                player.start()
                started = true
                errored = false
                notifyPlay()
                startProgressTimer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stopping first removes any pending tick and drops the old Runnable, so a new one is always
     * built and at most one loop is scheduled. Each tick reports only while the player is playing,
     * and it reposts itself every 200 ms until stopProgressTimer removes it.
     */
    private fun startProgressTimer() {
        stopProgressTimer()
        if (progressRunnable == null) {
            progressRunnable = Runnable {
                if (player.isPlaying) {
                    reportTimeUpdate()
                }
                progressRunnable?.let {
                    MainThreadHandler.getHandler().postDelayed(it, 200L)
                }
            }
        }
        progressRunnable?.run {
            MainThreadHandler.getHandler().postDelayed(this, 200L)
        }
    }

    private fun stopProgressTimer() {
        progressRunnable?.run {
            MainThreadHandler.getHandler().removeCallbacks(this)
        }
        progressRunnable = null
    }

    /**
     * Player times in milliseconds become seconds, with negative values clamped to 0. For example,
     * 30000 ms at 40 percent buffered gives duration 30.0 and buffered 12.0. stopTime is compared
     * in seconds, so with stopTime 5 the listener fires on every report from currentTime 5.2
     * onward.
     */
    private fun reportTimeUpdate() {
        val duration = player.duration.coerceAtLeast(0) / 1000F
        val currentTime = player.currentPosition.coerceAtLeast(0) / 1000F
        val extra = JSONObject()
            .put("duration", duration)
            .put("currentTime", currentTime)
            .put("paused", !player.isPlaying)
            .put("buffered", duration * (bufferProgress / 100F))
        dispatchEvent("onTimeUpdate", extra)
        stopTime?.let {
            if (currentTime >= it) {
                listener?.onReached()
            }
        }
    }

    private fun notifyCanplay() {
        dispatchEvent("onCanplay")
    }

    private fun notifyPlay() {
        dispatchEvent("onPlay")
    }

    private fun notifyPause() {
        dispatchEvent("onPause")
    }

    private fun notifyStop() {
        dispatchEvent("onStop")
    }

    private fun notifyEnded() {
        dispatchEvent("onEnded")
    }

    private fun notifyError(errCode: Int, errMsg: String) {
        dispatchEvent("onError", JSONObject().put("errCode", errCode).put("errMsg", errMsg))
    }

    private fun notifySeeking() {
        dispatchEvent("onSeeking")
    }

    private fun notifySeeked() {
        dispatchEvent("onSeeked")
    }

    private fun notifyWaiting() {
        dispatchEvent("onWaiting")
    }

    /**
     * Every event goes out under the one name onInnerAudio, with the real event in method and the
     * context id alongside, so the receiver can tell instances apart. data is left out when it is
     * null.
     */
    private fun dispatchEvent(method: String, data: JSONObject? = null) {
        val params = JSONObject().also {
            it.put("method", method)
            if (data != null) {
                it.put("data", data)
            }
            it.put("innerAudioContextId", id)
        }.toString()
        FinAppTrace.d(TAG, "onInnerAudio method:$method params:$params")
        activity.notifyServiceSubscribeHandler("onInnerAudio", params, 0)
    }

    companion object {
        private const val TAG = "InnerAudioContext"
        private const val MEDIA_ERROR_IO = "MEDIA_ERROR_IO"
        private const val MEDIA_ERROR_MALFORMED = "MEDIA_ERROR_MALFORMED"
        private const val MEDIA_ERROR_UNSUPPORTED = "MEDIA_ERROR_UNSUPPORTED"
        private const val MEDIA_ERROR_TIMED_OUT = "MEDIA_ERROR_TIMED_OUT"
        private const val MEDIA_ERROR_SERVER_DIED = "MEDIA_ERROR_SERVER_DIED"
        private const val MEDIA_ERROR_UNKNOWN = "MEDIA_ERROR_UNKNOWN"
    }

}
