/*
 * Serves the applet's single "cameraContextInvoke" API: invoke reads the "cname" sub-command and
 * routes it to the zoom, recording, photo, session and frame-listener handlers. The startRecord,
 * takePhoto and cameraFrameListenerStart commands first ask AppletScopeManager for the camera
 * scope, and for the record scope too when recording; a refusal is answered with authDeny. The
 * stopRecord and frame-listener stop and remove commands make no scope request. All camera work
 * goes through the shared CameraManager, and success replies from camera callbacks are posted
 * through mainHandler. The FrameCacheWriter and any running compression task are module-wide state
 * that onDestroy stops and cancels.
 */
package com.syvonix.lib.applet.api.image

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.ApiPlugin
import com.syvonix.lib.applet.api.ApiPlugin.PluginCallback
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.media.CameraManager
import com.syvonix.lib.applet.media.CameraSession
import com.syvonix.lib.applet.media.camera.FrameCacheWriter
import com.syvonix.lib.applet.media.compress.MediaSourceFactory
import com.syvonix.lib.applet.media.compress.VideoCompressor
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import com.syvonix.lib.applet.utils.AsyncTaskRunner
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

class CameraModule(activity: FinAppHomeActivity, private val apiListener: ApiListener) :
    ApiPlugin(activity) {

    companion object {
        private val TAG = CameraModule::class.java.simpleName
    }


    /**
     * Success and most failure replies from the recording and photo callbacks are posted through
     * this handler so they run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single writer is shared by every frame-listener command, so only one frame listener can
     * run per module at a time; onDestroy stops it.
     */
    private val cameraListener = FrameCacheWriter(activity, "cameraFrameListenerStart")

    /**
     * Holds the running compression task from stopRecord so onDestroy can cancel it; it is reset
     * to null when the task is cancelled or ends.
     */
    private var recordTask: AsyncTaskRunner<*>? = null

    /**
     * Only this one name is registered, so each sub-command has to arrive through invoke in the
     * "cname" field.
     */
    override fun apis(): Array<String> {
        return arrayOf("cameraContextInvoke")
    }

    /**
     * Returns without any reply when event or params is null, or when the appId or either scope
     * bean cannot be resolved. Both beans are looked up even for commands that never use a scope.
     */
    override fun invoke(event: String?, params: JSONObject?, callback: PluginCallback) {
        if (event == null || params == null) return

        val cname = params.optString("cname") ?: return

        FinAppTrace.d(TAG, "invoke: $params")

        val appId = apiListener.appContext.appId ?: return
        val scopeManager = AppletScopeManager(context!!, appId)
        val cameraScopeBean = AppletScopeBean.getBean("scope.camera") ?: return
        val recordScopeBean = AppletScopeBean.getBean("scope.record") ?: return

        when (cname) {
            "setZoom" -> {
                setZoom(params, callback)
            }
            "startRecord" -> {
                // Both scopes go into one request, and the lambda receives a single boolean for
                // the pair. The runtime permission check in startRecord still follows a grant.
                val scopeRequest = ScopeRequest()
                scopeRequest.addScope(cameraScopeBean.scope)
                scopeRequest.addScope(recordScopeBean.scope)
                scopeManager.requestScope(scopeRequest) {
                    if (it) {
                        startRecord(cname, callback)
                    } else {
                        callback.authDeny(cname)
                    }
                }
            }
            "stopRecord" -> {
                // 不需要权限相关的弹窗
                stopRecord(params, callback)
            }
            "takePhoto" -> {
                val scopeRequest = ScopeRequest()
                scopeRequest.addScope(cameraScopeBean.scope)
                scopeManager.requestScope(scopeRequest) {
                    if (it) {
                        takePhoto(params, callback)
                    } else {
                        callback.authDeny(cname)
                    }
                }
            }
            "removeCamera" -> {
                // getInt throws if "webviewId" is missing or not an int, and that exception leaves
                // invoke. This branch only reports whether CameraManager has a session for that
                // id.
                val webviewId = params.getInt("webviewId")
                if (CameraManager.hasSession(webviewId)) {
                    val json = JSONObject()
                    json.put("errMsg", "removeCamera:ok")
                    callback.onSuccess(json)
                } else {
                    val json = JSONObject()
                    json.put("errMsg", "removeCamera:fail")
                    callback.onFail(json)
                }
            }
            "cameraFrameListenerStart" -> {
                val scopeRequest = ScopeRequest()
                scopeRequest.addScope(cameraScopeBean.scope)
                scopeManager.requestScope(scopeRequest) {
                    if (it) {
                        startCameraFrameListener(params, callback)
                    } else {
                        callback.authDeny(cname)
                    }
                }
            }
            "cameraFrameListenerStop" -> {
                // 不需要权限相关的弹窗
                stopCameraFrameListener(params, callback)
            }
            "cameraFrameListenerRemove" -> {
                // 不需要权限相关的弹窗
                removeCameraFrameListener(params, callback)
            }
            else -> {
                // An unknown cname is only logged, and the callback never gets a reply.
                FinAppTrace.d(TAG, "invoke event=$event param=$params")
            }
        }
    }

    /**
     * Cancels a compression that stopRecord still has running, with interruption allowed, and
     * clears the field before stopping the shared frame writer.
     */
    override fun onDestroy() {
        super.onDestroy()
        recordTask?.run {
            cancel(true)
            recordTask = null
        }
        cameraListener.stop()
    }

    /**
     * Each guard fails fast with a bare onFail(). If all three pass, CAMERA and RECORD_AUDIO are
     * checked together: a grant runs StartRecordSuccess, a denial reports unauthorized with the
     * denied names, and an applet disallow reports disableAuthorized. Both failure replies are
     * tagged with event, which is the cname "startRecord".
     */
    private fun startRecord(event: String, callback: ICallback?) {
        if (!CameraManager.hasCamera()) {
            FinAppTrace.d(TAG, "startRecord fail(No working camera)")
            callback?.onFail()
            return
        }

        if (CameraManager.camera.isScanMode()) {
            FinAppTrace.d(TAG, "startRecord fail(ScanMode)")
            callback?.onFail()
            return
        }

        if (CameraManager.camera.isRecording()) {
            FinAppTrace.d(TAG, "startRecord fail(Already recording)")
            callback?.onFail()
            return
        }

        // Permission prompts need an Activity, and this cast throws if context is not one.
        val activity = context as Activity
        val success = StartRecordSuccess(callback)
        val deny = RecordPermissionDeniedCallback(callback, event)
        val disable = RecordAuthDisableCallback(callback, event)

        activity.checkPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), success, onPermissionDenied = deny, onDisallowByApplet = disable)
    }

    private fun removeCameraFrameListener(params: JSONObject, callback: ICallback?) {
        cameraListener.takeFrame(callback)
    }

    /**
     * The caller's "event" string (optString gives "" when it is absent) becomes the tag of every
     * reply. Unlike recording, zoom does not check for scan mode.
     */
    private fun setZoom(params: JSONObject, callback: ICallback?) {
        val event = params.optString("event") ?: ""

        if (!CameraManager.hasCamera()) {
            FinAppTrace.d(TAG, "startRecord fail(No working camera)")
            callback?.onFail()
            return
        }

        // A missing "data" object makes the chain null before orZero. When "data" exists but has
        // no "zoom", optDouble gives NaN instead of null.
        val zoom = params.optJSONObject("data")?.optDouble("zoom")?.toFloat().orZero()
        val activity = context as Activity
        // go() starts the CAMERA request. A grant runs SetZoomAction, a denial runs
        // PermissionDeniedCallback, and an applet disallow runs AuthDisableCallback, each carrying
        // the same event tag.
        askForPermissions(activity, Manifest.permission.CAMERA).onGranted(SetZoomAction(zoom, callback, event)).onDenied(PermissionDeniedCallback(callback, event)).onDisallowByApplet(AuthDisableCallback(callback, event)).go()
    }

    /**
     * A second start is refused while the writer is active. The ok reply goes out as soon as the
     * callback is installed, before any frame arrives.
     */
    private fun startCameraFrameListener(params: JSONObject, callback: ICallback?) {
        if (cameraListener.isRecording()) {
            callback?.onFail()
            return
        }

        val webviewId = params.getInt("webviewId")
        val session = CameraManager.openCamera(webviewId, context!!)
        // The writer is started before the frame callback is installed, so frames are only
        // enqueued once it is running.
        cameraListener.start()
        // A frame is dropped when the camera has gone or when the session has no event name or
        // frame tag. Otherwise it is queued with its width and height for the writer.
        session.setFrameCallback {
            frame, width, height ->
            if (!CameraManager.hasCamera()) {
                return@setFrameCallback
            }

            val eventName = session.getEventName() ?: return@setFrameCallback
            val tag = session.getFrameTag() ?: return@setFrameCallback

            cameraListener.enqueueFrame(frame, width, height, eventName, tag)
        }
        callback?.onSuccess(apiOk("startCameraFrameListener"))
    }

    /**
     * The session is fetched through the same openCamera call that the start command uses. Its
     * frame callback is cleared before the writer stops, so no new frames are enqueued into a
     * stopped writer. This always replies ok.
     */
    private fun stopCameraFrameListener(params: JSONObject, callback: ICallback?) {
        val webviewId = params.getInt("webviewId")
        val session = CameraManager.openCamera(webviewId, context!!)
        session.clearFrameCallback()
        cameraListener.stop()
        callback?.onSuccess(apiOk("stopCameraFrameListener"))
    }

    /**
     * The guards mirror startRecord, except that recording must already be in progress.
     */
    private fun stopRecord(params: JSONObject, callback: ICallback?) {
        if (!CameraManager.hasCamera()) {
            FinAppTrace.d(TAG, "stopRecord fail(No working camera)")
            callback?.onFail()
            return
        }

        if (CameraManager.camera.isScanMode()) {
            FinAppTrace.d(TAG, "stopRecord fail(ScanMode)")
            callback?.onFail()
            return
        }

        if (!CameraManager.camera.isRecording()) {
            FinAppTrace.d(TAG, "stopRecord fail(Not recording)")
            callback?.onFail()
            return
        }

        // A missing "data" object, or a missing or non-boolean "compressed" value, throws inside
        // the try and falls back to false (no compression).
        val compressed = try {
            params.getJSONObject("data").getBoolean("compressed")
        } catch (t: Throwable) {
            false
        }

        // Grabs the frame at time 0 as the thumbnail. If no frame is available, the retriever is
        // released and onFail is posted. Otherwise a JPEG at quality 75 is written next to the
        // video as tmp_thumb_ plus the name with ".mp4" replaced by ".jpg". For example, rec.mp4
        // gives tmp_thumb_rec.jpg.
        val saveThumbnail: (output: String) -> Unit = saveThumbnail@{
            output ->
            val file = File(output)
            val mediaRetriever = MediaMetadataRetriever()
            mediaRetriever.setDataSource(output)
            val bitmap = mediaRetriever.getFrameAtTime(0)
            if (bitmap == null) {
                mediaRetriever.release()
                mainHandler.post {
                    callback?.onFail()
                }
                return@saveThumbnail
            }
            val thumbnail = File(file.parentFile, "tmp_thumb_${file.name.replace(".mp4", ".jpg")}")
            val fos = FileOutputStream(thumbnail)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos)
            fos.flush()
            fos.close()
            mediaRetriever.release()
            bitmap.recycle()

            val thumbnailPath = "finfile://${thumbnail.name}"
            val videoPath = "finfile://${File(file.parentFile, "tmp_${file.name}").apply { file.renameTo(this) }.name}"

            mainHandler.post {
                callback?.onSuccess(JSONObject().apply {
                    put("errMsg", "stopRecord:ok")
                    put("tempThumbPath", thumbnailPath)
                    put("tempVideoPath", videoPath)
                })
            }
        }

        CameraManager.camera.stopRecording(object : CameraSession.StopRecordCallback {
            override fun onStopped(output: String) {
                // With compression, the output is written beside the source as cps- plus the
                // source name. The task is kept in recordTask so that onDestroy can cancel it. The
                // thumbnail and the reply are then built from the compressed file.
                if (compressed) {
                    val src = File(output)
                    val dest = File(src.parentFile, "cps-${src.name}")
                    recordTask = VideoCompressor.compressAsync(context!!, MediaSourceFactory.fromPath(src.absolutePath, dest.absolutePath)).apply {
                        onSuccess {
                            // The uncompressed source is removed once the compressed one is written.
                            src.delete()
                            recordTask = null
                            saveThumbnail(dest.absolutePath)
                        }
                        // A compression failure replies directly, without going through
                        // mainHandler, and leaves the source file in place.
                        onError {
                            callback?.onFail()
                            recordTask = null
                        }
                        execute()
                    }
                } else {
                    saveThumbnail(output)
                }
            }

            // The error message is logged and onFail is posted, so a failed stop gets no payload.
            override fun onError(t: Throwable) {
                FinAppTrace.e(TAG, t.message)
                mainHandler.post {
                    callback?.onFail()
                }
            }
        })
    }

    /**
     * No permission prompt happens here. The scope grant comes from invoke, and the CAMERA runtime
     * permission must already be held, or the call fails.
     */
    private fun takePhoto(params: JSONObject, callback: ICallback?) {
        if (!CameraManager.hasCamera()) {
            callback?.onFail()
            return
        }

        if (!context!!.isPermissionGranted(Manifest.permission.CAMERA)) {
            callback?.onFail()
            return
        }

        if (CameraManager.camera.isScanMode()) {
            callback?.onFail()
            return
        }

        // getJSONObject and getString throw if "data" or "quality" is missing, and quality is
        // passed on as a string.
        val quality = params.getJSONObject("data").getString("quality")
        CameraManager.camera.takePhoto(quality, object : CameraSession.TakePhotoCallback {
            override fun onCaptured(output: String) {
                val file = File(output)
                val dest = File(file.parentFile, "tmp_${file.name}")
                file.renameTo(dest)

                val tempPath = "finfile://${dest.name}"

                mainHandler.post {
                    callback?.onSuccess(JSONObject().apply {
                        put("errMsg", "takePhoto:ok")
                        put("tempImagePath", tempPath)
                    })
                }
            }

            // A capture error replies directly instead of posting through mainHandler.
            override fun onError(t: Throwable) {
                callback?.onFail()
            }
        })
    }
}
