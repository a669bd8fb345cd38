/*
 * Keeps a stack of camera sessions and exposes one proxy CameraSession that forwards calls to the
 * session on top. Opening a different id pauses the current session's preview and pushes a new
 * CameraWrapper. Closing pops the top session; closing through the proxy also resumes the session
 * beneath and tells its listeners it opened. Listener lists are kept per camera id in a
 * SparseArray and created on first use.
 */
package com.syvonix.lib.applet.media

import android.content.Context
import com.syvonix.lib.applet.client.FinAppTrace
import android.util.SparseArray
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.LinkedList

object CameraManager {

    interface CameraManagerListener {
        fun onOpened(cameraId: Int)

        fun onClosed(cameraId: Int)

        fun onError(cameraId: Int)
    }

    /**
     * The newest session sits at index 0, so peek and pop act on the most recently pushed camera,
     * and both return null when empty.
     */
    private class CameraStack {
        private val cameras = LinkedList<CameraSession>()

        fun push(camera: CameraSession) {
            cameras.add(0, camera)
        }

        fun isEmpty() = cameras.isEmpty()

        fun contains(cameraId: Int) = cameras.any { it.cameraId == cameraId }

        fun peek(): CameraSession? {
            return if (cameras.isEmpty()) {
                null
            } else {
                cameras.first
            }
        }

        fun pop(): CameraSession? {
            return if (cameras.isEmpty()) {
                null
            } else {
                cameras.removeAt(0)
            }
        }

    }

    private val cameraStack = CameraStack()
    private val listeners = SparseArray<LinkedList<CameraManagerListener>>()
    private val TAG = CameraManager::class.java.simpleName

    private object CameraProxyHandler : InvocationHandler {

        override fun invoke(proxy: Any?, method: Method, args: Array<Any>?): Any? {

            FinAppTrace.d(TAG, "onProxy method(${method.name})")
            // A close through the proxy is not forwarded: it pops and closes the top session,
            // drops its listeners, then resumes the next session if one exists, sending no
            // onClosed.
            return if (method.name == CameraSession::close.name) {
                cameraStack.pop()?.let { camera ->
                    camera.close()
                    obtainListeners(camera.cameraId).clear()
                    listeners.remove(camera.cameraId)
                }
                cameraStack.peek()?.let { camera ->
                    camera.resumeCamera()
                    forEachListener(camera.cameraId) {
                        it.onOpened(camera.cameraId)
                    }
                }
            } else {
                // Every other method needs a session on the stack and is invoked reflectively on
                // the top one, spreading args when there are any.
                val camera = cameraStack.peek()
                    ?: throw IllegalStateException("You must obtain a camera before use it.")
                if (args != null && args.isNotEmpty()) {
                    method.invoke(camera, *args)
                } else {
                    method.invoke(camera)
                }
            }
        }
    }

    val camera: CameraSession = Proxy.newProxyInstance(
        CameraSession::class.java.classLoader,
        arrayOf<Class<*>>(CameraSession::class.java),
        CameraProxyHandler
    ) as CameraSession

    fun openCamera(cameraId: Int, context: Context): CameraSession {
        if (cameraStack.isEmpty()) {
            cameraStack.push(CameraWrapper(cameraId, context))
        } else {
            // Reopening the id on top pushes nothing; with id 3 on top, openCamera(3) only returns
            // the proxy. An id lower in the stack is pushed again.
            cameraStack.peek()!!.let { oldCamera ->
                if (oldCamera.cameraId != cameraId) {
                    oldCamera.pausePreview()
                    cameraStack.push(
                        CameraWrapper(
                            cameraId,
                            context
                        )
                    )
                }
            }
        }
        return camera
    }

    fun <T> withCamera(block: CameraSession.() -> T): T {
        return camera.run(block)
    }

    fun addCallback(cameraId: Int, callback: CameraManagerListener) {
        val listnerList = obtainListeners(cameraId)
        // A listener added twice is kept once, so it is notified once.
        if (listnerList.contains(callback)) {
            return
        }
        listnerList.add(callback)
    }

    fun hasCamera() = !cameraStack.isEmpty()

    /** Whether the page (the camera id is its webview's id) has opened a camera. */
    fun hasSession(cameraId: Int) = cameraStack.contains(cameraId)

    /**
     * Closes only when the given id is on top and open; otherwise returns false and leaves the
     * stack alone. Unlike the proxy close, it does not resume the session beneath.
     */
    fun closeCamera(cameraId: Int): Boolean {
        return cameraStack.peek()?.let { camera ->
            if (camera.cameraId == cameraId && camera.isOpen()) {
                camera.close()
                cameraStack.pop()
                forEachListener(cameraId) { it.onClosed(cameraId) }
                obtainListeners(cameraId).clear()
                true
            } else {
                false
            }
        } ?: false
    }

    /**
     * Copying first lets a callback add or remove listeners without a
     * ConcurrentModificationException on the LinkedList.
     */
    private fun forEachListener(cameraId: Int, action: (CameraManagerListener) -> Unit) {
        // iterate over a snapshot of the listeners
        ArrayList(obtainListeners(cameraId)).forEach(action)
    }

    private fun obtainListeners(cameraId: Int): LinkedList<CameraManagerListener> {
        var list: LinkedList<CameraManagerListener>? = listeners.get(cameraId)
        if (list == null) {
            list = LinkedList()
            listeners.put(cameraId, list)
        }
        return list
    }
}
