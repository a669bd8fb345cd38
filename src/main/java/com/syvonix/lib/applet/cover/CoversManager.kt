/*
 * Bridges JSON commands from a page service to native cover views. Each insert, update, remove or
 * animate call parses its params with Gson, finds the target or parent view by tag, acts on it,
 * and answers the callback id with an ok or fail string. Views are searched in a fixed order: the
 * scrolling layout, the fixed layout, the extra parent layouts, then a full-screen video window.
 * Touch, scroll and image-load events from the created views come back through onCoverViewTap,
 * onCoverViewScroll and onCoverImageLoad, which publish JSON payloads to the web view. With a null
 * service nothing is answered or published.
 */
package com.syvonix.lib.applet.cover

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.DensityUtil2
import com.syvonix.lib.applet.file.orElse
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.media.video.VideoWindow
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.components.coverview.model.AnimateParams
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.page.components.coverview.model.RemoveParams
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * When touchEnabled is false, every insert passes null in place of its tap or scroll listener.
 * When imageLoadOverride is set, it replaces image-load event publishing.
 */
internal class CoversManager(
  private val service: PageCore?,
  private val scrollCoversLayout: CoverLayout,
  private val fixedCoversLayout: CoverLayout,
  private val otherParents: List<FrameLayout>,
  private val touchEnabled: Boolean = true,
  private val imageLoadOverride: (() -> Unit)? = null
) {

  /**
   * The context comes from the scrolling layout. findCoverView casts it to Activity to reach the
   * video window, so a non-Activity context skips that last lookup.
   */
  private val context by lazy { scrollCoversLayout.context }
  private val gSon by lazy { Gson() }

  /**
   * Any of these gives a fail callback: blank or unparseable params, a missing finalStyle, no view
   * with the tag, or a found view that is not a CoverView2.
   */
  fun animateCoverView(params: String?, callbackId: String?) {

    FinAppTrace.d("CoversManager", "animateCoverView : $params, $callbackId")

    if (params.isNullOrBlank()) {
      callFail(callbackId, "animateCoverView")
      return
    }

    val animateParams =
      try {
        gSon.fromJson(params, AnimateParams::class.java)
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }

    if (animateParams == null) {
      callFail(callbackId, "animateCoverView")
      return
    }

    val finalStyle = animateParams.finalStyle

    if (finalStyle == null) {
      callFail(callbackId, "animateCoverView")
      return
    }

    val coverViewId = animateParams.viewId

    // The first match by tag wins, in this order: scrolling layout, fixed layout, then
    // findCoverView.
    var coverView: View? = scrollCoversLayout.findViewWithTag(coverViewId)

    if (coverView == null) {
      coverView = fixedCoversLayout.findViewWithTag(coverViewId)
    }

    if (coverView == null) {
      coverView = findCoverView(coverViewId)
    }


    if (coverView == null) {
      callFail(callbackId, "animateCoverView")
      return
    }

    if (coverView !is CoverView2<*>) {
      callFail(callbackId, "animateCoverView")
      return
    }


    // Translation is measured from the view's laid-out position, so the dp offset is the final
    // position minus the current one. For example, position.left 10 and finalStyle.left 30 give
    // translationX = dp2px(20).
    val position = coverView.coverParams.position

    // Missing style values fall back to no rotation, full opacity and unit scale. Omitted fields
    // therefore animate back to those defaults rather than keeping their current values.
    coverView.animate()
      .setDuration(animateParams.duration.toLong())
      .rotation(orZero(finalStyle.rotate).toFloat())
      .alpha(orElse(finalStyle.opacity, 1.0f).toFloat())
      .scaleX(orElse(finalStyle.scaleX, 1.0f).toFloat())
      .scaleY(orElse(finalStyle.scaleY, 1.0f).toFloat())
      .translationX(
        DensityUtil2.dp2px(
          context,
          orZero(finalStyle.left) - orZero(position?.left)
        ).toFloat()
      )
      .translationY(
        DensityUtil2.dp2px(
          context,
          orZero(finalStyle.top) - orZero(position?.top)
        ).toFloat()
      )
      .start()

    // Success is reported as soon as the animation starts, not when it ends.
    callOk(callbackId, "animateCoverView")

  }


  /**
   * Searches the extra parents in list order, checking each parent's own tag before its
   * descendants, and returns the first hit. If none matches, it looks inside the player window,
   * but only while that window is full screen.
   */
  private fun findCoverView(coverViewId: String): View? {
    var coverView: View? = null

    otherParents.forEach { parent ->
      coverView = if (parent.tag == coverViewId) {
        parent
      } else {
        parent.findViewWithTag<View?>(coverViewId)
      }
      if (coverView != null) {
        return coverView
      }
    }


    if (coverView == null) {
      //此时的coverView 有可能放置在全屏播放的video view
      val activity: Activity? = context as? Activity
      val windowLayout =
        activity?.findViewById<ViewGroup>(R.id.fin_applet_player_window) as? VideoWindow

      // A window that is missing, or is not a VideoWindow, gives null here, which is not true, so
      // it is skipped.
      if (windowLayout?.isFullScreen() == true) {
        coverView = windowLayout.findViewWithTag(coverViewId)
      }

    }
    return coverView
  }

  /**
   * The coverViewId argument is a JSON string parsed into RemoveParams, not a bare id. The type
   * argument names the API in logs and callbacks.
   */
  fun removeCover(coverViewId: String?, callbackId: String?, type: String) {

    FinAppTrace.d("CoversManager", "$type : $coverViewId, $callbackId")

    if (coverViewId.isNullOrBlank()) {
      callFail(callbackId, type)
      return
    }

    val params = try {
      gSon.fromJson(coverViewId, RemoveParams::class.java)
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }

    if (params == null) {
      callFail(callbackId, type)
      return
    }

    val viewId = params.viewId

    var coverView: View? = scrollCoversLayout.findViewWithTag(viewId)

    if (coverView == null) {
      coverView = fixedCoversLayout.findViewWithTag(viewId)
    }

    if (coverView == null) {
      coverView = findCoverView(viewId)
    }

    if (coverView == null) {
      callFail(callbackId, type)
      return
    }

    // Only CoverView2 instances are removed. The view is detached from whatever parent holds it,
    // which may be a nested cover rather than one of the two layouts.
    if (coverView !is CoverView2<*>) {
      callFail(callbackId, type)
      return
    }

    (coverView.parent as? ViewGroup)?.removeView(coverView)

    callOk(callbackId, type)

  }

  /**
   * With a null service, no callback is sent.
   */
  fun callFail(callbackId: String?, type: String) {
    service?.invokeCallbackHandler(callbackId, apiFailString(type))
  }

  /**
   * Shared insert path. This method adds no view itself: it only picks the parent and passes it
   * and the parsed params to constructor, whose result is discarded.
   */
  fun insertCover(
    params: String?, callbackId: String?, type: String,
    constructor: (parent: FrameLayout, coverParams: CoverParams) -> Unit
  ) {

    FinAppTrace.d("CoversManager", "insert $type : $params, $callbackId")

    if (params.isNullOrBlank()) {
      FinAppTrace.d("CoversManager", "$type : fail with NullOrBlank")
      callFail(callbackId, type)
      return
    }

    val coverParams = try {
      gSon.fromJson(params, CoverParams::class.java)
    } catch (e: Exception) {
      e.printStackTrace()
      FinAppTrace.d("CoversManager", "$type : fail with ${e.message}")
      null
    }

    if (coverParams == null) { //解析错误
      callFail(callbackId, type)
      return
    }
    val parentId = coverParams.parentId

    // Without a parentId, fixed == true puts the cover in the fixed layout. False or null sends it
    // to the scrolling layout.
    if (parentId.isNullOrBlank()) {
      //根据fix属性设置parent
      when (coverParams.fixed) {
        true -> {
          constructor(fixedCoversLayout, coverParams)
        }
        else -> {
          constructor(scrollCoversLayout, coverParams)
        }
      }
    } else {
      // The parentId is resolved with the same lookup order used to find targets.
      var parent: FrameLayout? = scrollCoversLayout.findViewWithTag(parentId)

      if (parent == null) {
        parent = fixedCoversLayout.findViewWithTag(parentId)
      }

      if (parent == null) {
        // A match that is not a FrameLayout counts as not found and fails the call.
        parent = findCoverView(parentId) as? FrameLayout
      }

      if (parent == null) {
        FinAppTrace.d("CoversManager", "$type : fail with null parent cover view")
        callFail(callbackId, type)
        return
      }
      constructor(parent, coverParams)
    }
    // Ok is sent only after constructor returns. If it throws, neither callback is sent.
    callOk(callbackId, type)
  }

  /**
   * The viewId inside the parsed CoverParams selects the target. The whole params object is then
   * handed to that view's updateParams.
   */
  fun updateCover(params: String?, callbackId: String?, type: String) {
    FinAppTrace.d("CoversManager", "$type : $params, $callbackId")

    if (params.isNullOrBlank()) {
      callFail(callbackId, type)
      return
    }

    val coverParams = try {
      gSon.fromJson(params, CoverParams::class.java)
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }

    if (coverParams == null) { //解析错误
      callFail(callbackId, type)
      return
    }

    val viewId = coverParams.viewId

    var coverView: View? = scrollCoversLayout.findViewWithTag(viewId)

    if (coverView == null) {
      coverView = fixedCoversLayout.findViewWithTag(viewId)
    }

    if (coverView == null) {
      coverView = findCoverView(viewId)
    }

    if (coverView == null) {
      callFail(callbackId, type)
      return
    }

    if (coverView !is CoverView2<*>) {
      callFail(callbackId, type)
      return
    }
    coverView.updateParams(coverParams)
    callOk(callbackId, type)
  }

  /**
   * Counterpart of callFail that sends the ok string. It is also skipped when service is null.
   */
  fun callOk(callbackId: String?, type: String) {
    service?.invokeCallbackHandler(callbackId, apiOkString(type))
  }

  /**
   * Taps are forwarded to onCoverViewTap only when touchEnabled is true.
   */
  fun insertTextView(params: String?, callbackId: String?) {
    insertCover(params, callbackId, "insertTextView") { parent, coverParams ->
      TextCoverView(
        context,
        parent,
        coverParams,
        if (touchEnabled) {
          object : CoverView2.TouchListener {
            override fun onTouch(cover: CoverView2<*>, ev: MotionEvent) {
              onCoverViewTap(cover, ev)
            }
          }
        } else null
      )
    }
  }

  fun updateTextView(params: String?, callbackId: String?) {
    updateCover(params, callbackId, "updateTextView")
  }

  fun removeTextView(coverViewId: String?, callbackId: String?) {
    removeCover(coverViewId, callbackId, "removeTextView")
  }

  /**
   * Image covers also get a CoverTouchListener. Its two onMove integers are passed to
   * onCoverImageLoad as width and height, whatever touchEnabled is.
   */
  fun insertImageView(params: String?, callbackId: String?) {
    insertCover(params, callbackId, "insertImageView") { parent, coverParams ->
      CoverView(
        context,
        parent,
        coverParams,
        if (touchEnabled) {
          object : CoverView2.TouchListener {
            override fun onTouch(cover: CoverView2<*>, ev: MotionEvent) {
              onCoverViewTap(cover, ev)
            }
          }
        } else null,
        object : CoverView.CoverTouchListener {
          override fun onMove(coverImage: CoverView, stats: Int, viewId: Int) {
            onCoverImageLoad(coverImage, stats, viewId)
          }
        }
      )
    }
  }

  fun updateImageView(params: String?, callbackId: String?) {
    updateCover(params, callbackId, "updateImageView")
  }

  fun removeImageView(coverViewId: String?, callbackId: String?) {
    removeCover(coverViewId, callbackId, "removeImageView")
  }

  fun insertScrollView(params: String?, callbackId: String?) {
    insertCover(params, callbackId, "insertScrollView") { parent, coverParams ->
      CoverScrollView(
        context,
        parent,
        coverParams,
        if (touchEnabled) {
          object : CoverScrollView.TouchCallback {
            override fun onTouch(cover: CoverView2<out CoverAdapter>, ev: MotionEvent) {

              onCoverViewTap(cover, ev)
            }

            override fun onDispatchTouch(cover: CoverView2<out CoverAdapter>, ev: MotionEvent) {
              when (ev.action) {
                MotionEvent.ACTION_UP -> {

                }
                MotionEvent.ACTION_MOVE -> {

                }
                MotionEvent.ACTION_DOWN -> {

                }
                MotionEvent.ACTION_CANCEL -> {

                }
                else -> {

                }
              }
            }

            /**
             * Move events from a scroll cover are what drive scroll publishing.
             */
            override fun onTouchMove(cover: CoverView2<out CoverAdapter>, ev: MotionEvent) {
              onCoverViewScroll(cover, ev)
            }

          }
        } else null
      )
    }
  }

  /**
   * Publishes only for CoverScrollView covers, sending the current scrollY as scrollTop. Other
   * cover types are logged but produce no event.
   */
  fun onCoverViewScroll(cover: CoverView2<*>, ev: MotionEvent) {
    service?.let { pageService ->
      val coverViewId = cover.coverParams.viewId
      FinAppTrace.d("CoversManager", "onCoverViewScrollEvent $coverViewId ${ev.actionIndex}")
      if (cover is CoverScrollView) {
        val payload = JSONObject()
          .put("viewId", coverViewId)
          .put("scrollTop", cover.scrollY)

        pageService.publishToWebView("custom_event_onCoverViewScrollEvent", payload.toString())
      }
    }
  }

  /**
   * Sends a single touch entry with identifier 0. clientX/Y are relative to the touched view, and
   * pageX/Y are raw screen coordinates.
   */
  fun onCoverViewTap(cover: CoverView2<*>, ev: MotionEvent) {
    service?.let { pageService ->
      val coverViewId = cover.coverParams.viewId
      FinAppTrace.d("CoversManager", "onCoverViewTapEvent $coverViewId ${cover.coverParams} ${ev.actionIndex}")
      val touchList = JSONArray().put(
        JSONObject()
          .put("clientX", ev.x)
          .put("clientY", ev.y)
          .put("pageX", ev.rawX)
          .put("pageY", ev.rawY)
          .put("force", ev.pressure)
          .put("identifier", 0)
      )

      val payload = JSONObject()
        .put("viewId", coverViewId)
        .put("touches", touchList)

      // CoverView covers use the image tap event name; every other cover type uses the generic
      // cover tap name.
      pageService.publishToWebView(
        if (cover is CoverView) "custom_event_onCoverImageTapEvent" else "custom_event_onCoverViewTapEvent",
        payload.toString()
      )
    }
  }

  /**
   * When imageLoadOverride is set, it runs instead of publishing, and the width and height are
   * dropped.
   */
  fun onCoverImageLoad(coverImage: CoverView, width: Int, height: Int) {
    imageLoadOverride?.let {
      it()
      return
    }
    service?.let { pageService ->
      val coverViewId = coverImage.coverParams.viewId
      FinAppTrace.d("CoversManager", "onCoverImageViewLoad $coverViewId, $width, $height")
      val payload = JSONObject()
        .put("viewId", coverViewId)
        .put("width", width)
        .put("height", height)

      pageService.publishToWebView("custom_event_onCoverImageViewLoad", payload.toString())
    }
  }

  /**
   * Scroll views share the generic update path and its lookup order.
   */
  fun updateScrollView(params: String?, callbackId: String?) {
    updateCover(params, callbackId, "updateScrollView")
  }

  /**
   * Like the other remove calls, this expects JSON containing viewId, not a plain id.
   */
  fun removeScrollView(coverViewId: String?, callbackId: String?) {
    removeCover(coverViewId, callbackId, "removeScrollView")
  }
}
