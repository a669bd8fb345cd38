/*
 * Connects one IPlayer to a page's video component: it forwards player events to page listeners,
 * drives loading and playback from the player's numeric play state, and moves the player between
 * VideoPlayer views. Nine listener stubs, each owning a LinkedList, are set on the player once and
 * post their events to the main thread. attachPlayer must run first, because play, startSource and
 * bindVideoPlayer dereference its pageCore and playerOptions with !!. Most calls first check
 * PlayerServer.isAvailable and return early or a fixed default when it is false.
 */
package com.syvonix.lib.applet.media.video.player

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.util.Patterns
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.asType
import com.syvonix.lib.applet.file.containsAny
import com.syvonix.lib.applet.file.dpToPx
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.lifecycle.ActivityLifecycleObserver
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.media.video.IOnBufferingUpdateListener
import com.syvonix.lib.applet.media.video.IOnCompletionListener
import com.syvonix.lib.applet.media.video.IOnErrorListener
import com.syvonix.lib.applet.media.video.IOnFullscreenListener
import com.syvonix.lib.applet.media.video.IOnInfoListener
import com.syvonix.lib.applet.media.video.IOnPreparedListener
import com.syvonix.lib.applet.media.video.IOnProgressListener
import com.syvonix.lib.applet.media.video.IOnSeekCompleteListener
import com.syvonix.lib.applet.media.video.IOnStateChangedListener
import com.syvonix.lib.applet.media.video.IPlayer
import com.syvonix.lib.applet.media.video.IReadyCallback
import com.syvonix.lib.applet.media.video.VideoPlayer
import com.syvonix.lib.applet.media.video.events.PlayerBufferingEventListener
import com.syvonix.lib.applet.media.video.events.PlayerControlsEventListener
import com.syvonix.lib.applet.media.video.events.PlayerErrorEventListener
import com.syvonix.lib.applet.media.video.events.PlayerSeekedEventListener
import com.syvonix.lib.applet.media.video.events.PlayerStateEventListener
import com.syvonix.lib.applet.media.video.events.PlayerTimeUpdateEventListener
import com.syvonix.lib.applet.media.video.events.PlayerWaitingEventListener
import com.syvonix.lib.applet.media.video.server.PlayerScreenManager
import com.syvonix.lib.applet.media.video.server.PlayerServer
import com.syvonix.lib.applet.media.video.server.ReadyCallback
import com.syvonix.lib.applet.model.PlayerOptions
import com.syvonix.lib.applet.model.autoPauseIfOpenNative
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.components.coverview.model.Position
import com.syvonix.lib.applet.cover.CoverView2
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.MainThreadHandler
import com.syvonix.lib.applet.utils.createAsyncTask
import java.io.File
import java.lang.reflect.Modifier
import java.util.ArrayList
import java.util.LinkedList
import org.json.JSONObject

/**
 * Binds an [IPlayer] to a page's video component and dispatches its events to [PlayerEvents] listeners.
 */
class PlayerContext(
    val context: Context,
    private val iPlayer: IPlayer
) : PlayerEvents {

    /**
     * Each event type has a stub like this one, which the player calls and which owns the list of
     * page-side listeners for that event. getList exposes the mutable list, so the add, remove and
     * release methods edit it in place.
     */
    private val stateListeners = object : IOnStateChangedListener.Stub() {
        private val list = LinkedList<PlayerEvents.StateListener>()

        override fun onStateChanged(player: IPlayer?, state: Int) {
            // The IPlayer argument is ignored; listeners always receive this PlayerContext
            // instead.
            postToListeners(list) { it.onStateChanged(this@PlayerContext, state) }
        }

        fun getList(): LinkedList<PlayerEvents.StateListener> = list
    }

    private val progressListeners = object : IOnProgressListener.Stub() {
        private val list = LinkedList<PlayerEvents.ProgressListener>()

        override fun onProgress(player: IPlayer?, position: Int, duration: Int) {
            // Drops the saved frame once playback has moved away from its position, so
            // bindVideoPlayer cannot reuse it. For example, a frame saved at 5000 is cleared by a
            // progress report of 5200.
            if (savedFrame != null && savedFrame?.first != position) {
                savedFrame = null
            }
            postToListeners(list) { it.onTimeUpdate(this@PlayerContext, position, duration) }
        }

        fun getList(): LinkedList<PlayerEvents.ProgressListener> = list
    }

    private val fullscreenListeners = object : IOnFullscreenListener.Stub() {
        private val list = LinkedList<PlayerEvents.FullscreenListener>()

        override fun onFullscreenChanged(player: IPlayer?, fullscreen: Boolean) {
            // Passes lastFrame, which updateLastFrame sets and setSurfaceTexture clears.
            postToListeners(list) { it.onFullscreenChanged(this@PlayerContext, fullscreen, lastFrame) }
        }

        fun getList(): LinkedList<PlayerEvents.FullscreenListener> = list
    }

    private val completionListeners = object : IOnCompletionListener.Stub() {
        private val list = LinkedList<PlayerEvents.CompletionListener>()

        override fun onCompletion(player: IPlayer?) {
            postToListeners(list) { it.onCompletion(this@PlayerContext) }
        }

        fun getList(): LinkedList<PlayerEvents.CompletionListener> = list
    }

    private val infoListeners = object : IOnInfoListener.Stub() {
        private val list = LinkedList<PlayerEvents.InfoListener>()

        override fun onInfo(player: IPlayer?, what: Int, extra: Int): Boolean {
            postToListeners(list) { it.onInfo(this@PlayerContext, what, extra) }
            // Returns true whether or not any listener is registered.
            return true
        }

        fun getList(): LinkedList<PlayerEvents.InfoListener> = list
    }

    private val bufferListeners = object : IOnBufferingUpdateListener.Stub() {
        private val list = LinkedList<PlayerEvents.BufferListener>()

        override fun onBufferingUpdate(player: IPlayer?, percent: Int) {
            postToListeners(list) { it.onBufferingUpdate(this@PlayerContext, percent) }
        }

        fun getList(): LinkedList<PlayerEvents.BufferListener> = list
    }

    private val playListeners = object : IOnSeekCompleteListener.Stub() {
        private val list = LinkedList<PlayerEvents.PlayListener>()

        override fun onSeekComplete(player: IPlayer?) {
            // Seek completion is reported to PlayListeners as onPlay; attachPlayer registers
            // PlayerSeekedEventListener for it.
            postToListeners(list) { it.onPlay(this@PlayerContext) }
        }

        fun getList(): LinkedList<PlayerEvents.PlayListener> = list
    }

    private val prepareListeners = object : IOnPreparedListener.Stub() {
        private val list = LinkedList<PlayerEvents.PrepareListener>()

        override fun onPrepared(player: IPlayer?) {
            // Reattaches the surface stored by bindVideoPlayer's surface callback before listeners
            // run, which also clears lastFrame.
            setSurfaceTexture(surface)
            postToListeners(list) { it.onPrepared(this@PlayerContext) }
        }

        fun getList(): LinkedList<PlayerEvents.PrepareListener> = list
    }

    private val errorListeners = object : IOnErrorListener.Stub() {
        private val list = LinkedList<PlayerEvents.ErrorListener>()

        override fun onError(player: IPlayer?, what: Int, extra: Int): Boolean {
            // As in onPrepared, the stored surface is reattached first. Listeners get a message
            // built from the two codes, e.g. "error(what=1, extra=-4)".
            setSurfaceTexture(surface)
            postToListeners(list) {
                it.onError(this@PlayerContext, what, extra, "error(what=$what, extra=$extra)")
            }
            return true
        }

        fun getList(): LinkedList<PlayerEvents.ErrorListener> = list
    }

    /**
     * attachPlayer adds this observer to the host activity's lifecycleRegistry, so activity resume
     * and pause reach the player through resumeOnForeground and pauseOnBackground.
     */
    private val lifecycleObserver = object : ActivityLifecycleObserver {

        override fun onResume() {
            resumeOnForeground()
        }

        override fun onPause() {
            pauseOnBackground()
        }
    }

    var isFullScreen: Boolean = false
    /**
     * When this is true, getPositionOrCached and resolvePlayerId return cachedPosition and
     * cachedSource instead of live values, and applyInitialOptions leaves the danmu flag
     * untouched.
     */
    var useCachedSource: Boolean = false
    var cachedPosition: Int = -1
    var cachedSource: String = ""
    /**
     * Pairs a playback position with the bitmap captured at it. It is written by bindVideoPlayer,
     * dropped by onProgress once the position changes, and cleared in release.
     */
    private var savedFrame: Pair<Int, Bitmap?>? = null
    /**
     * Captured from the surface texture by updateLastFrame. It is cleared by setSurfaceTexture and
     * given to fullscreen listeners and to a new view while fullscreen.
     */
    private var lastFrame: Bitmap? = null
    /**
     * Keeps registerPlayerListeners from setting the stubs more than once. release resets it, so
     * the next source re-registers them.
     */
    private var callbacksRegistered: Boolean = false

    private var frameCallback: FrameListener? = null

    var isBackgroundPlaybackEnabled: Boolean = false

    /**
     * Holds boolean flags such as danmu, locking and isActivityPaused. Bundle.getBoolean returns
     * false for keys never put.
     */
    private val extras: Bundle = Bundle()
    /**
     * Stays empty until updatePlayerKey is called.
     */
    var playerKey: String = ""
        private set
    /**
     * Latest poster or extracted frame from loadPoster. posterSource records its origin, "poster"
     * or "frame", and both are replayed in setFrameCallback.
     */
    private var posterBitmap: Bitmap? = null
    private var posterSource: String = ""

    interface FrameListener {
        fun onFrame(bitmap: Bitmap, from: String)
    }

    var videoPlayer: VideoPlayer? = null

    var playerOptions: PlayerOptions? = null
        private set

    var pageCore: PageCore? = null
        private set

    /**
     * Last surface created by the bound view. It is reattached on prepared, on error and on
     * exitBackgroundPlayback.
     */
    private var surface: Surface? = null

    fun exitFullScreen() {
        // context must be an Activity here and in the other screen calls, otherwise the cast
        // throws ClassCastException.
        PlayerScreenManager.exitFullScreen(context as Activity)
    }

    fun enterFullScreen(direction: Int = -1) {
        // Uses the cached position and id when useCachedSource is set, so the screen manager
        // addresses the same slot the view was bound to.
        PlayerScreenManager.enterFullScreen(
            context as Activity, getPositionOrCached(), resolvePlayerId(), direction)
    }

    fun isFullscreenSupported(): Boolean =
        PlayerScreenManager.isFullscreenSupported(getPositionOrCached(), resolvePlayerId())

    fun capture(
        callback: (bitmap: Bitmap?, image: File, uri: Uri, width: Int, height: Int, permissionDenied: Boolean) -> Unit
    ) {
        videoPlayer?.capture(callback)
    }

    fun enterFullscreenActivity() {
        PlayerScreenManager.enterFullscreenActivity(context as Activity)
    }

    fun isActivityFullscreen(): Boolean = PlayerScreenManager.isActivityFullscreen(context as Activity)

    fun exitLandscape() {
        PlayerScreenManager.exitLandscape(context as Activity)
    }

    fun updateBackgroundPlayback(active: Boolean = true) {
        // Does nothing unless background playback was enabled on this context.
        if (!isBackgroundPlaybackEnabled) return
        PlayerScreenManager.updateBackgroundPlayback(
            context as Activity, getPositionOrCached(), resolvePlayerId(), active)
    }

    /**
     * Chooses an action from the play state. Some states load the source and call play again, one
     * waits for the server's ready callback and calls play again, and some start directly. Every
     * re-entry reads the state afresh. Nothing happens when playerOptions is null.
     */
    fun play(context: Context) {
        if (!PlayerServer.isAvailable()) return
        this.playerOptions?.let { options ->
            when (getPlayState()) {
                -1, 8 -> {
                    // loads the source below
                }
                0 -> {
                    // pageCore!! requires a prior attachPlayer. Once the source is set, the
                    // recursive play sees the new state and takes another branch.
                    options.getSource(pageCore!!) { source ->
                        setSourceAndPrepare(source)
                        play(context)
                    }
                    return
                }
                1 -> {
                    // Replaces the server's ready callback; on ready, play re-evaluates the state.
                    setServerCallback(object : ReadyCallback() {
                        override fun onReady() {
                            play(context)
                        }
                    })
                    return
                }
                // The initial time is applied through seekClamped before start, so a value at or
                // past the end restarts from 0.
                3 -> {
                    // @see options.getInitialTimeInMillSeconds
                    options.getInitialTimeInMillSeconds { position ->
                        seekClamped(position)
                        true
                    }
                    start()
                    return
                }
                5, 7 -> {
                    start()
                    return
                }
                6 -> {
                    // Resets the player and re-enters play, so the state after reset picks the
                    // next branch.
                    reset()
                    play(context)
                    return
                }
                else -> return
            }
            // States -1 and 8 fall through to here and load the source just as state 0 does.
            options.getSource(pageCore!!) { source ->
                setSourceAndPrepare(source)
                play(context)
            }
        }
    }

    override fun pause() {
        if (!PlayerServer.isAvailable()) return
        iPlayer.pause()
    }

    /**
     * Positions at or past the duration wrap to the start. With a duration of 60000, 60000 seeks
     * to 0 while 30000 seeks to 30000.
     */
    private fun seekClamped(position: Int) {
        if (position >= getDuration()) {
            seekTo(0)
        } else {
            seekTo(position)
        }
    }

    override fun seekTo(position: Int) {
        if (!PlayerServer.isAvailable()) return
        // Returns early when containsAny matches the state against 0, 1, 2, 6 or -1; only the
        // other states reach iPlayer.
        if (getPlayState().containsAny(arrayOf(0, 1, 2, 6, -1))) return
        iPlayer.seekTo(position)
    }

    override fun stop() {
        if (!PlayerServer.isAvailable()) return
        iPlayer.stop()
    }

    override fun release() {
        if (!PlayerServer.isAvailable()) return
        videoPlayer?.captureFrame()
        // 取消监听播放器状态事件
        stateListeners.getList().clear()
        progressListeners.getList().clear()
        fullscreenListeners.getList().clear()
        completionListeners.getList().clear()
        infoListeners.getList().clear()
        playListeners.getList().clear()
        bufferListeners.getList().clear()
        prepareListeners.getList().clear()
        errorListeners.getList().clear()

        // With these references dropped, anything that dereferences pageCore or playerOptions with
        // !! throws until attachPlayer runs again.
        pageCore = null
        playerOptions = null
        videoPlayer = null
        posterBitmap = null
        lastFrame = null
        savedFrame = null
        iPlayer.release()
        // Reset after iPlayer.release, so the next setSourceAndPrepare sets the stubs again.
        callbacksRegistered = false
    }

    override fun reset() {
        if (!PlayerServer.isAvailable()) return
        iPlayer.reset()
    }

    override fun setPlaybackRate(rate: Float) {
        if (!PlayerServer.isAvailable()) return
        iPlayer.setSpeed(rate)
    }

    override fun start() {
        if (!PlayerServer.isAvailable()) return
        iPlayer.start()
    }

    override fun setSurfaceTexture(surface: Surface?) {
        if (!PlayerServer.isAvailable()) return
        // Clearing lastFrame means fullscreen listeners and bindVideoPlayer no longer receive the
        // frame captured by updateLastFrame.
        lastFrame = null
        iPlayer.setSurfaceTexture(surface)
    }

    override fun setSurface(surface: Surface?) {
        if (!PlayerServer.isAvailable()) return
        FinAppTrace.d("PlayerContext", "setSurface surface=$surface")
        iPlayer.setSurface(surface)
    }

    override fun updateLastFrame() {
        if (!PlayerServer.isAvailable()) return
        // Captures the bound view's current frame before asking for background playback. It is
        // null when no view or texture is bound.
        lastFrame = videoPlayer?.getSurfaceTexture()?.capture()
        iPlayer.requestBackgroundPlayback()
    }

    override fun pauseOnBackground() {
        if (!PlayerServer.isAvailable()) return
        try {
            // A RemoteException is printed rather than thrown, so an activity pause never fails
            // because of the player.
            iPlayer.onActivityPause()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun resumeOnForeground() {
        if (!PlayerServer.isAvailable()) return
        try {
            iPlayer.onActivityResume()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun setServerCallback(callback: IReadyCallback?) {
        if (!PlayerServer.isAvailable()) return
        iPlayer.setReadyCallback(callback)
    }

    /**
     * Dispatches a page command by its "type"; unknown types are ignored. getString and getInt
     * throw JSONException when a required key is missing.
     */
    fun handleCommand(json: JSONObject) {
        when (json.getString("type")) {
            "play" -> play(context)
            "seek" -> {
                val state = getPlayState()
                // Seeks only in states 3 through 7 and calls iPlayer directly, skipping seekTo's
                // own state check. A position of 12 becomes 12000; getInt truncates 12.7 to 12
                // first.
                if (state !in 3..7) return
                // JS 时间单位为秒
                val position = json.getInt("position") * 1000
                iPlayer.seekTo(position)
            }
            "pause" -> {
                // Pauses only in state 4; other states ignore the command.
                if (getPlayState() == 4) {
                    pause()
                }
            }
            "stop" -> {
                val state = getPlayState()
                // Stops in every state except -1.
                if (state != -1) {
                    stop()
                }
            }
            "playbackRate" -> setPlaybackRate(json.getDouble("rate").toFloat())
            "requestBackgroundPlayback" -> {
                iPlayer.requestBackgroundPlayback()
            }
            "exitBackgroundPlayback" -> {
                setSurfaceTexture(surface)
            }
            "requestFullScreen" -> {
                // With no direction given, it is derived from the video size: 1920x1080 gives 90,
                // 1080x1920 gives 0, a square gives 0, and an unknown 0x0 gives 90.
                var direction = json.optInt("direction", -1)
                if (direction == -1) {
                    direction = if (getVideoWidth() == 0 && getVideoHeight() == 0) {
                        90
                    } else if (getVideoWidth() <= getVideoHeight()) {
                        0
                    } else {
                        90
                    }
                }
                enterFullScreen(direction)
            }
            "exitFullScreen" -> {
                exitFullScreen()
            }
            "sendDanmu" ->{
                // Both text and color are required; a missing key throws before the view is
                // touched.
                val text = json.getString("text")
                val color = json.getString("color")
                videoPlayer?.setDanmuData(text,color)
            }
        }
    }

    fun attachPlayer(pageCore: PageCore, videoPlayer: VideoPlayer, options: PlayerOptions) {
        // Rejects options meant for another player. The comparison uses resolvePlayerId, so with
        // useCachedSource it is checked against cachedSource.
        if (resolvePlayerId() != options.videoPlayerId) {
            throw IllegalArgumentException("No my(playerId=${getPlayerId()}) PlayerOptions(playerId=${options.videoPlayerId})")
        }
        this.pageCore = pageCore
        this.playerOptions = options
        context.asType<FinAppHomeActivity>().lifecycleRegistry.addObserver(lifecycleObserver)
        // addStateListener and addProgressListener call the new listener at once with current
        // values, so the page receives an initial state and time event.
        addStateListener(PlayerStateEventListener(pageCore))
        addProgressListener(PlayerTimeUpdateEventListener(pageCore))
        addInfoListener(PlayerWaitingEventListener(pageCore))
        addErrorListener(PlayerErrorEventListener(pageCore))
        addPlayListener(PlayerSeekedEventListener(pageCore))
        addBufferListener(PlayerBufferingEventListener(pageCore))
        // Options are applied, which may start loading the source, before the view is bound.
        // bindVideoPlayer needs pageCore and playerOptions already set.
        applyInitialOptions()
        bindVideoPlayer(videoPlayer)
    }

    private fun applyInitialOptions() {
        val playerOptions = this.playerOptions ?: return

        // A positive initialTime is armed here so that the first getInitialTimeInMillSeconds
        // applies it.
        if (playerOptions.initialTime.orZero().toFloat() > 0.0f) {
            playerOptions.setInitialTimeWillWork()
        }
        setLooping(playerOptions.loop == true)
        setMuted(playerOptions.muted == true)
        // With a cached source, the danmu flag kept from the earlier binding wins over the
        // options.
        if (!useCachedSource) {
            setDanmuEnabled(playerOptions.enableDanmu == true)
        }
        setTitleAndPoster(playerOptions.title, playerOptions.getBackgroundPoster(pageCore!!), playerOptions.durationInMillSeconds)
        setAutoRotationEnabled(playerOptions.enableAutoRotation == true)
        // Runs last, so looping, mute and media info are set before any loading or autoplay.
        startSource()
    }

    /**
     * Like play, but only starts playback when autoplay is set. In state 2 it returns at once.
     */
    fun startSource() {
        if (!PlayerServer.isAvailable()) return
        if (getPlayState() == 2) return
        playerOptions?.let { playerOptions ->
            val autoplay = playerOptions.autoplay == true
            // These local functions shadow the member seekTo and the outer play inside
            // startSource: seekTo applies the initial time through seekClamped, and play does
            // nothing without autoplay.
            fun seekTo() {
                playerOptions.getInitialTimeInMillSeconds {
                    seekClamped(it)
                    true
                }
            }

            fun play() {
                if (autoplay) {
                    seekTo()
                    start()
                }
            }
            // In state 0 the source is fetched and prepared, and autoplay waits for the server's
            // ready callback.
            if (getPlayState() == 0) {
                playerOptions.getSource(pageCore!!) { source ->
                    setSourceAndPrepare(source)
                    setServerCallback(object : ReadyCallback() {
                        override fun onReady() {
                            // Skips autoplay when the isActivityPaused extra is set and
                            // autoPauseIfOpenNative allows it for the current options. The extra
                            // is false until putBooleanExtra sets it.
                            if (getBooleanExtra("isActivityPaused")
                                && autoPauseIfOpenNative(this@PlayerContext.playerOptions)
                            ) {
                                return
                            }
                            play()
                        }
                    })
                }
            } else if (getPlayState().containsAny(arrayOf(5, 7))) {
                // States 5 and 7 start directly when autoplay is set, without reapplying the
                // initial time.
                if (autoplay) {
                    start()
                }
            } else if (getPlayState() == 3) {
                play()
            } else if (getPlayState() == 6) {
                // Resets, then re-enters startSource so the post-reset state picks a branch.
                reset()
                startSource()
            }
        }
    }

    /**
     * Sets the data source, makes sure the stubs are registered, then loads a poster. Its callback
     * swaps in the new bitmap, forwards it to frameCallback and records its origin.
     */
    override fun setSourceAndPrepare(source: String?) {
        if (!PlayerServer.isAvailable()) return
        iPlayer.setDataSource(source)
        registerPlayerListeners()
        loadPoster(source) { bitmap, from ->
            if (posterBitmap != null) {
                // The previous poster is recycled before it is replaced, so any holder of the old
                // bitmap must not draw it afterwards.
                posterBitmap?.recycle()
                posterBitmap = null
            }
            if (frameCallback != null) {
                frameCallback?.onFrame(bitmap, from)
            }
            posterBitmap = bitmap
            posterSource = from
        }
    }

    // Uses the configured poster if there is one, otherwise the first frame of the source.
    private fun loadPoster(source: String?, callback: (Bitmap, String) -> Unit) {
        val options = this.playerOptions
        if (options != null && !options.poster.isNullOrEmpty()) {
            // Without a pageCore nothing loads, not even the frame fallback below.
            val currentPageCore = this.pageCore ?: return
            ImageLoader.get(currentPageCore.context)
                .load(playerOptions!!.getPoster(currentPageCore), PosterCallback(this, callback))
            return
        }
        // A null source yields no frame and the poster stays as it was.
        if (source == null) return
        val task = createAsyncTask(FrameExtractor(source))
        task.onSuccess(FrameCallbackAdapter(callback))
        task.onError(ErrorLogger)
        // Ties the extraction task to the activity's lifecycle; context must be a BaseActivity.
        // Failures go to ErrorLogger, and a null frame is dropped by the adapter.
        task.bindLifecycle(context as BaseActivity)
        task.execute()
    }

    private fun registerPlayerListeners() {
        if (!callbacksRegistered) {
            iPlayer.setOnStateChangedListener(stateListeners)
            iPlayer.setOnProgressListener(progressListeners)
            iPlayer.setOnFullscreenListener(fullscreenListeners)
            iPlayer.setOnCompletionListener(completionListeners)
            iPlayer.setOnInfoListener(infoListeners)
            iPlayer.setOnBufferingUpdateListener(bufferListeners)
            iPlayer.setOnSeekCompleteListener(playListeners)
            iPlayer.setOnPreparedListener(prepareListeners)
            iPlayer.setOnErrorListener(errorListeners)
            callbacksRegistered = true
        }
    }

    /**
     * Posts the list itself rather than a copy, so listeners added or removed before the runnable
     * runs change who gets the event.
     */
    private fun <T> postToListeners(list: List<T>, action: (T) -> Unit) {
        MainThreadHandler.get().post(ListenerDispatchRunnable(list, action))
    }

    /**
     * Null items and items already present by equals are ignored, so registering the same listener
     * twice still calls it once per event.
     */
    private fun <T> addIfAbsent(item: T, list: MutableList<T>) {
        if (item != null) {
            if (list.contains(item)) {
                return
            }
            list.add(item)
        }
    }

    private fun <T> removeIfPresent(item: T, list: MutableList<T>) {
        if (item != null && list.contains(item)) {
            list.remove(item)
        }
    }

    override fun getPosterBitmap(): Bitmap? = posterBitmap

    fun getIPlayer(): IPlayer = iPlayer

    override fun addStateListener(callback: PlayerEvents.StateListener) {
        if (!PlayerServer.isAvailable()) return
        addIfAbsent(callback, stateListeners.getList())
        // The new listener is called synchronously on the caller's thread with the current state,
        // not through the main-thread post.
        callback.onStateChanged(this, getPlayState())
    }

    override fun removeStateListener(callback: PlayerEvents.StateListener) {
        if (!PlayerServer.isAvailable()) return
        removeIfPresent(callback, stateListeners.getList())
    }

    override fun addProgressListener(callback: PlayerEvents.ProgressListener) {
        if (!PlayerServer.isAvailable()) return
        addIfAbsent(callback, progressListeners.getList())
        // The new listener is called right away with the current position and duration.
        callback.onTimeUpdate(this, getCurrentPosition(), getDuration())
    }

    override fun removeProgressListener(callback: PlayerEvents.ProgressListener) {
        if (!PlayerServer.isAvailable()) return
        removeIfPresent(callback, progressListeners.getList())
    }

    override fun addFullscreenListener(listener: PlayerEvents.FullscreenListener) {
        if (!PlayerServer.isAvailable()) return
        addIfAbsent(listener, this.fullscreenListeners.getList())
        // The new listener is told the current fullscreen state and lastFrame at once.
        listener.onFullscreenChanged(this, isFullscreen(), lastFrame)
    }

    override fun removeFullscreenListener(listener: PlayerEvents.FullscreenListener) {
        if (!PlayerServer.isAvailable()) return
        removeIfPresent(listener, this.fullscreenListeners.getList())
    }

    override fun addInfoListener(listener: PlayerEvents.InfoListener) {
        if (!PlayerServer.isAvailable()) return
        addIfAbsent(listener, this.infoListeners.getList())
    }

    override fun removeInfoListener(listener: PlayerEvents.InfoListener) {
        if (!PlayerServer.isAvailable()) return
        removeIfPresent(listener, this.infoListeners.getList())
    }

    override fun addPlayListener(listener: PlayerEvents.PlayListener) {
        if (!PlayerServer.isAvailable()) return
        addIfAbsent(listener, this.playListeners.getList())
    }

    override fun addBufferListener(listener: PlayerEvents.BufferListener) {
        if (!PlayerServer.isAvailable()) return
        addIfAbsent(listener, this.bufferListeners.getList())
    }

    override fun removeBufferListener(listener: PlayerEvents.BufferListener) {
        if (!PlayerServer.isAvailable()) return
        removeIfPresent(listener, this.bufferListeners.getList())
    }

    override fun addErrorListener(listener: PlayerEvents.ErrorListener) {
        if (!PlayerServer.isAvailable()) return
        addIfAbsent(listener, this.errorListeners.getList())
    }

    override fun removeErrorListener(listener: PlayerEvents.ErrorListener) {
        if (!PlayerServer.isAvailable()) return
        removeIfPresent(listener, this.errorListeners.getList())
    }

    /**
     * Unlike most methods this skips the availability check. Listeners receive -1 for both codes,
     * and a null message becomes "".
     */
    override fun notifyError(message: String?) {
        postToListeners(errorListeners.getList()) {
            it.onError(this, -1, -1, message ?: "")
        }
    }

    override fun setLooping(looping: Boolean) {
        if (!PlayerServer.isAvailable()) return
        iPlayer.setLooping(looping)
    }

    override fun setMuted(muted: Boolean) {
        if (!PlayerServer.isAvailable()) return
        iPlayer.setMuted(muted)
    }

    fun setDanmuEnabled(enableDanmu : Boolean){
        // The flag is stored in extras as well, so bindVideoPlayer can reapply it to a new view
        // through isDanmuActive.
        extras.putBoolean("IS_DANMU_ACTIVE", enableDanmu)
        videoPlayer?.setDanmuEnable(enableDanmu)
    }

    fun isDanmuActive(): Boolean = extras.getBoolean("IS_DANMU_ACTIVE")

    fun setLocking(locking: Boolean) {
        extras.putBoolean("IS_LOCKING", locking)
    }

    fun isLocking(): Boolean = extras.getBoolean("IS_LOCKING")

    fun putBooleanExtra(key: String?, value: Boolean) {
        extras.putBoolean(key, value)
    }

    /**
     * Returns false for any key that was never put.
     */
    fun getBooleanExtra(key: String?): Boolean = extras.getBoolean(key)

    private fun setAutoRotationEnabled(enableAutoRotation: Boolean) {
    }

    override fun setTitleAndPoster(title: String?, poster: String?, duration: Int) {
        if (!PlayerServer.isAvailable()) return
        val posterPath = if (poster != null) {
            // Non-URL posters are resolved to an absolute local path through the app config, which
            // requires context to be a FinAppHomeActivity. A null poster is sent as "".
            if (!Patterns.WEB_URL.matcher(poster).matches()) {
                (context as FinAppHomeActivity).mAppConfig.getLocalFileAbsolutePath(context, poster)
            } else {
                poster
            }
        } else {
            ""
        }
        iPlayer.setMediaInfo(title, posterPath, duration)
    }

    /**
     * Merges the new options, reacts to each changed field, then pushes the merged options to the
     * controls and calls onComplete. When playerOptions is null, mergeOptions returns early and
     * onComplete is never called.
     */
    fun applyOptions(options: PlayerOptions, onComplete: () -> Unit) {
        mergeOptions(
            options,
            onOptionChanged = { name, value -> onOptionChanged(name, value) },
            onComplete = { _, optionsAfterMerge ->
                videoPlayer?.getControls()?.updateOptions(optionsAfterMerge)
                onComplete()
            }
        )
    }

    // Copies every non-final field of [options] that is set and differs into the current options.
    private fun mergeOptions(
        options: PlayerOptions,
        onOptionChanged: (String, Any) -> Unit,
        onComplete: ((Int, PlayerOptions) -> Unit)?
    ) {
        val current = this.playerOptions ?: return
        var changedCount = 0
        // Compares each non-final field by equals. A null in the new options means keep the old
        // value, so a field cannot be cleared this way. For example, muted true over false sets
        // it, reports ("muted", true) and counts 1.
        for (field in PlayerOptions::class.java.declaredFields) {
            if (!Modifier.isFinal(field.modifiers)) {
                // Accessibility is enabled only for the read and write, then turned off again.
                field.isAccessible = true
                val newValue = field.get(options)
                val oldValue = field.get(current)
                if (newValue != null && newValue != oldValue) {
                    field.set(current, newValue)
                    onOptionChanged(field.name, newValue)
                    changedCount++
                }
                field.isAccessible = false
            }
        }
        onComplete?.invoke(changedCount, current)
    }

    /**
     * Reacts to a changed option by its field name; names without a branch are ignored. The casts
     * expect each field's declared type.
     */
    private fun onOptionChanged(name: String, value: Any?) {
        FinAppTrace.d("PlayerContext", "dispatchOptionsValueChanged(name=$name, value=$value)")
        when (name) {
            "duration", "enablePlayGesture" -> {
            }
            "objectFit" -> videoPlayer?.getSurfaceTexture()?.setObjectFitMode(value as String)
            "enableDanmu" -> {
                val enableDanmu = value as Boolean
                videoPlayer?.setDanmuEnable(enableDanmu)
            }
            "controls", "showCenterPlayBtn" -> videoPlayer?.getControls()?.refresh()
            "src" -> {
                // Stops, then restarts through startSource, which branches on the state after the
                // stop.
                stop()
                startSource()
            }
            "loop" -> setLooping(value as Boolean)
            "muted" -> setMuted(value as Boolean)
            "position" -> {
                val position = value as Position
                // A view tagged "FullscreenPlayer" keeps its layout. Otherwise the dp values are
                // converted to pixels and applied as size and top-left margins.
                if (videoPlayer?.tag != "FullscreenPlayer") {
                    val params = videoPlayer?.layoutParams as? FrameLayout.LayoutParams
                    if (params != null) {
                        params.width = position.width?.dpToPx(context).orZero()
                        params.height = position.height?.dpToPx(context).orZero()
                        params.leftMargin = position.left?.dpToPx(context).orZero()
                        params.topMargin = position.top?.dpToPx(context).orZero()
                    }
                    videoPlayer?.requestLayout()
                }
            }
            "initialTime" -> {
                // A new initialTime is armed only in states 0 to 3; later states ignore it.
                if (getPlayState().containsAny(arrayOf(0, 1, 2, 3))) {
                    playerOptions?.setInitialTimeWillWork()
                }
            }
            "autoplay" -> {
                // Turning autoplay on plays at once; turning it off does nothing.
                if (value as Boolean) {
                    play(context)
                }
            }
            "backgroundPoster" -> {
                // Resends the media info with the new poster, keeping the current title and
                // duration.
                val backgroundPoster = value.toString()
                playerOptions?.let {
                    setTitleAndPoster(it.title, backgroundPoster, it.durationInMillSeconds)
                }
            }
            "enableAutoRotation" -> setAutoRotationEnabled(value as Boolean)
        }
    }

    fun getPositionOrCached(useCached: Boolean = true): Int {
        // With useCachedSource set, cachedPosition is returned as is: for example 3, whatever the
        // live position. Passing useCached = false forces the live value.
        if (useCached && useCachedSource) {
            return cachedPosition
        }
        return getPosition()
    }

    fun resolvePlayerId(useCached: Boolean = true): String {
        if (useCached && useCachedSource) {
            return cachedSource
        }
        return getPlayerId()
    }

    fun updatePlayerKey() {
        // A null path or src is concatenated as the text "null" before hashing.
        playerKey = MD5Utils.getMD5String(pageCore?.path + playerOptions?.src)
    }

    fun clearVideoPlayer() {
        videoPlayer = null
    }

    /**
     * A new callback receives the current poster at once, if one has been loaded.
     */
    fun setFrameCallback(callback: FrameListener?) {
        frameCallback = callback
        val bitmap = posterBitmap
        if (bitmap != null && callback != null) {
            callback.onFrame(bitmap, posterSource)
        }
    }

    // Moves the cover views of the current player into the new one.
    private fun moveChildrenTo(newVideoPlayer: VideoPlayer) {
        val currentPlayer = videoPlayer ?: return
        val childCount = currentPlayer.childCount
        // Children are collected first and moved afterwards, because removing them inside the
        // index loop would shift the indices.
        val list = ArrayList<View>()
        for (i in 0 until childCount) {
            val child = currentPlayer.getChildAt(i)
            if (child is CoverView2) {
                list.add(child)
            }
        }
        for (view in list) {
            currentPlayer.removeView(view)
            val layoutParams = view.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // Margins are zeroed, so moved cover views start at the new player's origin.
                layoutParams.topMargin = 0
                layoutParams.leftMargin = 0
            }
            newVideoPlayer.addView(view, layoutParams)
        }
    }

    /**
     * Moves the player to a new view. It carries over cover views, picks a frame to show until
     * video renders, detaches the old controls, wires surface and controls to the new view, and
     * reapplies size, fit mode and danmu.
     */
    fun bindVideoPlayer(newVideoPlayer: VideoPlayer) {
        moveChildrenTo(newVideoPlayer)
        // This local shadows the lastFrame field, which is read below as this.lastFrame.
        var lastFrame: Bitmap? = if (videoPlayer != null) {
            var lastFrameBitmap: Bitmap? = videoPlayer?.captureFrame()
            setFrameCallback(null)
            videoPlayer?.getControls()?.setOnControlBarsToggleListener(null)

            // When bound, a saved frame at the current position is reused; otherwise the new
            // capture is saved with that position. For example, a frame saved at 4000 with current
            // 4000 is reused, while current 5000 saves the new capture at 5000.
            if (isVideoPlayerBound()) {
                savedFrame?.let { (position, bitmap) ->
                    if (position == getCurrentPosition()) {
                        lastFrameBitmap = bitmap
                    } else {
                        savedFrame = getCurrentPosition() to lastFrameBitmap
                    }
                } ?: kotlin.run {
                    savedFrame = getCurrentPosition() to lastFrameBitmap
                }
            } else {
                lastFrameBitmap = null
            }

            lastFrameBitmap

        } else {
            null
        }

        val position = getPositionOrCached()
        val playerId = resolvePlayerId()
        // In fullscreen the frame from updateLastFrame is shown instead, and an unbound player
        // shows no frame.
        if (isFullscreen()) {
            lastFrame = this.lastFrame
        } else if (!isVideoPlayerBound()) {
            lastFrame = null
        }
        newVideoPlayer.bindPlayer(position, playerId, lastFrame)
        // Outside fullscreen the new surface is attached at once. A bound player seeks to its
        // current position, and the surface is stored for later reattachment.
        newVideoPlayer.setOnSurfaceCreatedListener { surface ->
            if (!isFullscreen()) {
                setSurface(surface)
            }
            if (isVideoPlayerBound()) {
                seekTo(getCurrentPosition())
            }
            this.surface = surface
        }
        // pageCore!! here and playerOptions!! below require attachPlayer to have run.
        newVideoPlayer.getControls().setOnControlBarsToggleListener(PlayerControlsEventListener(pageCore!!))
        setFrameCallback(newVideoPlayer.getControls())
        newVideoPlayer.getSurfaceTexture().apply {
            setVideoSize(getVideoWidth(), getVideoHeight())
            setObjectFitMode(playerOptions!!.fitMode)
        }

        newVideoPlayer.setDanmuEnable(isDanmuActive())
        // Assigned last, so moveChildrenTo and the frame capture above worked on the old view.
        this.videoPlayer = newVideoPlayer

        // Seeking to the current position makes a bound player render at the same spot in the new
        // view.
        if (isVideoPlayerBound()) {
            seekTo(getCurrentPosition())
        }
    }

    /**
     * When the server is unavailable, these getters return fixed defaults: -1 for position and
     * state, 1 for duration, 0 for size and current position, "" for ids and tag, and false for
     * flags.
     */
    override fun getPosition(): Int {
        if (!PlayerServer.isAvailable()) return -1
        return iPlayer.position
    }

    override fun getPlayState(): Int {
        if (!PlayerServer.isAvailable()) return -1
        return iPlayer.playState
    }

    override fun getTag(): String {
        if (!PlayerServer.isAvailable()) return ""
        return iPlayer.tag
    }

    override fun getDuration(): Int {
        // Returns 1 rather than 0, so seekClamped's comparison against the duration never uses
        // zero.
        if (!PlayerServer.isAvailable()) return 1
        return iPlayer.duration
    }

    override fun getVideoWidth(): Int {
        if (!PlayerServer.isAvailable()) return 0
        return iPlayer.videoWidth
    }

    override fun isPlaying(): Boolean {
        if (!PlayerServer.isAvailable()) return false
        return iPlayer.isPlaying
    }

    override fun isFullscreen(): Boolean {
        if (!PlayerServer.isAvailable()) return false
        return iPlayer.isFullscreen
    }

    override fun getVideoHeight(): Int {
        if (!PlayerServer.isAvailable()) return 0
        return iPlayer.videoHeight
    }

    override fun getPlayerId(): String {
        if (!PlayerServer.isAvailable()) return ""
        return iPlayer.playerId
    }

    override fun getCurrentPosition(): Int {
        if (!PlayerServer.isAvailable()) return 0
        return iPlayer.currentPosition
    }

    override fun isActive(): Boolean {
        if (!PlayerServer.isAvailable()) return false
        return iPlayer.isActive
    }

    override fun isVideoPlayerBound(): Boolean {
        if (!PlayerServer.isAvailable()) return false
        return iPlayer.isVideoPlayerBound
    }
}
