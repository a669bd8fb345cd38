/*
 * Hosts a camera preview inside a container view for a page. A scope request leads to a camera
 * permission check, then JSON params become a sized preview child, and a camera session is opened
 * whose callback reports success or failure to the page. Every reply goes through dispatchResult,
 * which posts a JSON object carrying errMsg and clears the stored callback id when it matches.
 * bind must run before any reply is sent, because pageCore and appConfig are lateinit. On window
 * focus loss, recording stops and the preview pauses with pendingRestore set; on focus gain the
 * preview resumes, after a 500 ms delay on API 21 and below.
 */
package com.syvonix.lib.applet.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.device.ScanResultParser
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.FinAppContextProvider
import com.syvonix.lib.applet.media.CameraManager
import com.syvonix.lib.applet.media.CameraSession
import com.syvonix.lib.applet.media.f.CameraPreviewView
import com.syvonix.lib.applet.model.CameraParams
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.file.dp2pixels
import com.syvonix.lib.applet.widget.ContainerLayout
import com.google.gson.Gson
import com.google.zxing.Result
import org.json.JSONObject
import java.io.File

class CameraLayout(context: Context) : ContainerLayout(context) {

    private lateinit var pageCore: PageCore
    private lateinit var appConfig: AppConfig

    /**
     * Id of the latest request still waiting for an answer. dispatchResult clears it once
     * answered; if it is still set when the view detaches, it is answered with "action fail".
     */
    private var callbackId: String? = null
    /**
     * Registered with CameraManager only after a successful open, so that a camera close removes
     * the preview.
     */
    private val listener = CameraViewListener(this)

    // Set when the preview was paused on focus loss and has to be resumed on focus gain.
    private var pendingRestore: Boolean = false

    private val gSon by lazy {
        Gson()
    }

    fun bind(pageCore: PageCore, config: AppConfig) {
        this.pageCore = pageCore
        this.appConfig = config
    }

    /**
     * callbackId is stored before the null check, so a null params leaves that request pending.
     * The context must be a FinAppContextProvider, and a null appId ends the request without any
     * reply.
     */
    fun requestCameraScope(params: String?, callbackId: String?) {
        this.callbackId = callbackId
        params ?: return

        val appId = (context as FinAppContextProvider).appContext.appId ?: return
        val scopeMgr = AppletScopeManager(context, appId)
        val request = ScopeRequest()
        request.addScope("scope.camera")
        scopeMgr.requestScope(request) {
            onAuthResult(it, params, callbackId)
        }
    }

    /**
     * A granted scope still needs the runtime CAMERA permission; the two failure lambdas send
     * different errMsg texts, and a refused scope sends "auth deny".
     */
    private fun CameraLayout.onAuthResult(it: Boolean, params: String?, callbackId: String?) {
        if (it) {
            (context as Activity).checkPermissions(arrayOf(Manifest.permission.CAMERA), { insertCamera(params, callbackId) }, null, {
                dispatchResult(callbackId, "insertCamera:fail unauthorized")
            }, {
                dispatchResult(callbackId, "insertCamera:fail unauthorized disableauthorized")
            })
        } else {
            dispatchResult(callbackId, "insertCamera:fail auth deny")
        }
    }

    /**
     * "cname" selects the action, and getString throws if it is missing. An unknown cname, or an
     * empty frameSize, sends no reply and leaves callbackId set.
     */
    fun updateCamera(params: String?, callbackId: String?) {
        this.callbackId = callbackId
        params ?: return
        if (!CameraManager.hasCamera()) {
            dispatchResult(callbackId, "updateCamera:fail - no working camera")
            return
        }

        // A malformed params string throws JSONException here, and nothing in this method catches
        // it.
        val obj = JSONObject(params)
        when (obj.getString("cname")) {
            "flash" -> {
                val flash = obj.getString("data")
                CameraManager.camera.setFlashMode(flash)
                dispatchResult(callbackId, "updateCamera:ok")
            }
            "devicePosition" -> {
                CameraManager.camera.switchDevicePosition()
                dispatchResult(callbackId, "updateCamera:ok")
            }
            "frameSize" -> {
                val frameSize = obj.optString("frameSize")
                if (frameSize.isNotEmpty()) {
                    CameraManager.camera.setSavePath(frameSize)
                    dispatchResult(callbackId, "updateCamera:ok")
                }
            }
        }
    }

    /**
     * A parse failure is only logged, and no reply reaches the page. Any missing width, height,
     * left or top falls back to 0 pixels.
     */
    private fun insertCamera(params: String?, callbackId: String?) {
        val cameraParam = try {
            gSon.fromJson(params, CameraParams::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }

        // The layout and the preview both carry cameraId as their tag.
        tag = cameraParam.cameraId

        val width = cameraParam.position.width?.let {
            it.toInt().dp2pixels(context)
        } ?: 0
        val height = cameraParam.position.height?.let {
            it.toInt().dp2pixels(context)
        } ?: 0

        val layoutParams = FrameLayout.LayoutParams(width, height).also {
            it.leftMargin = cameraParam.position.left?.let { left ->
                left.toInt().dp2pixels(context)
            } ?: 0
            it.topMargin = cameraParam.position.top?.let { top ->
                top.toInt().dp2pixels(context)
            } ?: 0
        }
        val preview = CameraPreviewView(context)
        preview.tag = cameraParam.cameraId
        addView(preview, layoutParams)

        val cameraTmpPath = appConfig.getMiniAppTempPathWithUserId(context)
        val outputDirectory = File(cameraTmpPath)
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs()
        }
        // This is the same call as for the output directory, so both File objects point at one
        // folder, and only the first existence check creates it.
        val cameraLogPath = appConfig.getMiniAppTempPathWithUserId(context)
        val cameraDirectory = File(cameraLogPath)
        val session = CameraManager.openCamera(cameraParam.webviewId, context)
        // The rest of the setup, and the reply to the page, happen in CameraOpenCallback once the
        // session reports it is open.
        session.startPreview(preview, CameraSession.CameraFilePaths(outputDirectory, cameraDirectory), CameraOpenCallback(session, preview, this, outputDirectory, cameraDirectory, cameraParam, callbackId))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        callbackId?.also {
            dispatchResult(it, "action fail")
        }
    }

    /**
     * Without the permission, a camera, or an open session, focus changes leave pendingRestore
     * untouched.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (!context.isPermissionGranted(Manifest.permission.CAMERA)) {
            return
        }

        if (!CameraManager.hasCamera()) {
            return
        }

        val session = CameraManager.camera
        if (!session.isOpen()) {
            return
        }

        if (hasWindowFocus) {
            // The preview resumes only if this layout paused it and a preview child is still
            // present.
            if (pendingRestore && hasCameraChild()) {
                val action = FocusRestoreAction(this)
                // FocusRestoreAction checks focus again when it runs, so if focus is lost during
                // the 500 ms delay, the resume is skipped.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    postDelayed(DelayedFocusTask(action), 500L)
                } else {
                    action.invoke()
                }
            }
        } else {
            CameraManager.withCamera {
                if (isRecording()) {
                    stopRecording()
                }
                // The pendingRestore guard prevents a second pause on repeated focus losses, but
                // recording is stopped on every loss.
                if (!pendingRestore && hasCameraChild()) {
                    pausePreview()
                    pendingRestore = true
                }
            }
        }
    }

    /**
     * Once opened, the session is configured with params. On success it optionally adds a scan
     * listener, replies insertCamera:ok with maxZoom and registers the layout's listener. On
     * failure it removes the preview on the view's queue and replies with a fail message.
     */
    class CameraOpenCallback(
        private val session: CameraSession,
        private val preview: CameraPreviewView,
        private val layout: CameraLayout,
        tempOutputPath: File,
        logPath: File,
        private val params: CameraParams,
        private val callbackId: String?
    ) : CameraSession.CameraOpenListener {

        override fun onOpened(camera: CameraSession) {
            session.open(
                layout.context,
                params
            ) {
                if (it) {
                    if (params.isScanCodeMode) {
                        session.setScanCallbackListener(object : CameraSession.ScanCodeListener {

                            // Each scan publishes onCameraScanCode with the parsed result JSON,
                            // plus the barcode format name under "type", posted through the
                            // layout.
                            override fun onScanned(result: Result) {
                                val type = result.barcodeFormat.name
                                val data = ScanResultParser.toResultJson(result.text, type, null)
                                data.put("type", type)
                                layout.post {
                                    layout.pageCore.publishToWebView(
                                        "onCameraScanCode",
                                        data.toString()
                                    )
                                }
                            }
                        })
                    }
                    layout.dispatchResult(callbackId, "insertCamera:ok") {
                        it.put("maxZoom", preview.getMaxZoom())
                    }
                    // From this point, a close reported by CameraManager for this webviewId lets
                    // CameraViewListener remove the preview.
                    CameraManager.addCallback(params.webviewId, layout.listener)
                } else {
                    layout.post {
                        layout.removeView(preview)
                    }
                    layout.dispatchResult(
                        callbackId,
                        "insertCamera:fail can not connect to camera service, may using by another app"
                    )
                }
            }
        }
    }

    /**
     * The JSON is built and sent later on the view's queue, but the id is cleared right away.
     * block can add fields, as the insertCamera:ok reply adds maxZoom. Clearing only on a match
     * keeps a newer request's id when an older one is answered.
     */
    private fun dispatchResult(
        callbackId: String?,
        errMsg: String,
        block: ((JSONObject) -> Unit)? = null
    ) {
        post {
            val json = JSONObject()
            json.put("errMsg", errMsg)
            block?.invoke(json)
            pageCore.invokeCallbackHandler(callbackId, json.toString())
        }
        if (this.callbackId == callbackId) {
            this.callbackId = null
        }
    }

    /**
     * Only direct children are checked.
     */
    private fun hasCameraChild(): Boolean {
        for (i in 0 until childCount) {
            if (getChildAt(i) is CameraPreviewView) {
                return true
            }
        }
        return false
    }


    private class DelayedFocusTask(private val focusRestore: FocusRestoreAction) : Runnable {
        override fun run() {
            focusRestore.invoke()
        }

    }

    /**
     * pendingRestore is cleared only when the resume actually runs, so a resume skipped for lack
     * of focus is tried again on the next focus gain.
     */
    private class FocusRestoreAction(private val layout: CameraLayout) : () -> Unit {
        override fun invoke() {
            if (layout.hasWindowFocus()) {
                CameraManager.camera.resumeCamera()
                layout.pendingRestore = false
            }
        }

    }

}
