package com.syvonix.lib.applet.media.video

import android.content.Context
import android.net.Uri
import android.widget.FrameLayout
import android.widget.VideoView
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.file.dp2pixels
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

/**
 * The page's video players, placed over its web view where the page asks (dp) and played with
 * the platform VideoView: insert, update (position, source), operate (play, pause, stop, seek)
 * and remove, each answered to the page's callback.
 */
class VideoPlayerContainer(context: Context) : FrameLayout(context) {

    private lateinit var pageCore: PageCore
    private lateinit var appConfig: AppConfig
    private val players = HashMap<String, VideoView>()

    fun attach(pageCore: PageCore, appConfig: AppConfig) {
        this.pageCore = pageCore
        this.appConfig = appConfig
    }

    fun insertVideoPlayer(params: String?, callbackId: String?) {
        val json = parse(params) ?: return fail("insertVideoPlayer", callbackId)
        val id = json.optString("videoPlayerId")
        val player = VideoView(context)
        player.tag = id
        players[id] = player
        addView(player, layoutParams(json))
        json.optString("src").takeIf { it.isNotEmpty() }?.let { player.setVideoURI(source(it)) }
        if (json.optBoolean("autoplay")) player.start()
        ok("insertVideoPlayer", callbackId)
    }

    fun updateVideoPlayer(params: String?, callbackId: String?) {
        val json = parse(params) ?: return fail("updateVideoPlayer", callbackId)
        val player = players[json.optString("videoPlayerId")] ?: return fail("updateVideoPlayer", callbackId)
        if (json.has("position")) player.layoutParams = layoutParams(json)
        json.optString("src").takeIf { it.isNotEmpty() }?.let { player.setVideoURI(source(it)) }
        ok("updateVideoPlayer", callbackId)
    }

    fun operateVideoPlayer(params: String?, callbackId: String?) {
        val json = parse(params) ?: return fail("operateVideoPlayer", callbackId)
        val player = players[json.optString("videoPlayerId")] ?: return fail("operateVideoPlayer", callbackId)
        when (json.optString("type")) {
            "play" -> player.start()
            "pause" -> player.pause()
            "stop" -> {
                player.pause()
                player.seekTo(0)
            }
            "seek" -> player.seekTo((json.optJSONArray("data")?.optDouble(0, 0.0) ?: 0.0).times(1000).toInt())
            else -> return fail("operateVideoPlayer", callbackId)
        }
        ok("operateVideoPlayer", callbackId)
    }

    fun removeVideoPlayer(params: String?, callbackId: String?) {
        val json = parse(params) ?: return fail("removeVideoPlayer", callbackId)
        val player = players.remove(json.optString("videoPlayerId")) ?: return fail("removeVideoPlayer", callbackId)
        player.stopPlayback()
        removeView(player)
        ok("removeVideoPlayer", callbackId)
    }

    fun pauseAll() {
        players.values.forEach { if (it.isPlaying) it.pause() }
    }

    fun resumeAll() {
    }

    private fun parse(params: String?): JSONObject? = try {
        params?.let { JSONObject(it) }
    } catch (e: Exception) {
        null
    }

    private fun source(src: String): Uri =
        if (src.contains("://")) Uri.parse(src) else Uri.parse("file://" + appConfig.getLocalFileAbsolutePath(context, src))

    private fun layoutParams(json: JSONObject): LayoutParams {
        val position = json.optJSONObject("position") ?: JSONObject()
        return LayoutParams(
            position.optDouble("width", 0.0).dp2pixels(context),
            position.optDouble("height", 0.0).dp2pixels(context)
        ).apply {
            leftMargin = position.optDouble("left", 0.0).dp2pixels(context)
            topMargin = position.optDouble("top", 0.0).dp2pixels(context)
        }
    }

    private fun ok(event: String, callbackId: String?) = pageCore.invokeCallbackHandler(callbackId, apiOkString(event))

    private fun fail(event: String, callbackId: String?) = pageCore.invokeCallbackHandler(callbackId, apiFailString(event))
}
