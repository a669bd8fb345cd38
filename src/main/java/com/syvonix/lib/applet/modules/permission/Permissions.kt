package com.syvonix.lib.applet.modules.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

private var permissionRequests = 0

fun Context.isPermissionGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Runs [onGranted] when every permission is held; otherwise asks for the missing ones and, once the
 * user answers, runs [onGranted] or reports those still refused to [onPermissionDenied].
 * [onDisallowByApplet] is for callers whose applet may not ask.
 */
fun Activity.checkPermissions(
    permissions: Array<String>,
    onGranted: () -> Unit,
    onShowRationale: ((Array<String>) -> Unit)? = null,
    onPermissionDenied: ((Array<String>) -> Unit)? = null,
    onDisallowByApplet: (() -> Unit)? = null
) {
    val missing = permissions.filter { !isPermissionGranted(it) }.toTypedArray()
    if (missing.isEmpty()) {
        onGranted()
        return
    }
    if (missing.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) {
        onShowRationale?.invoke(missing)
    }
    lateinit var request: ActivityResultLauncher<Array<String>>
    request = (this as ComponentActivity).activityResultRegistry.register("permissions#${++permissionRequests}", RequestMultiplePermissions()) { answer ->
        request.unregister()
        val denied = missing.filter { answer[it] != true }.toTypedArray()
        if (denied.isEmpty()) onGranted() else onPermissionDenied?.invoke(denied)
    }
    request.launch(missing)
}

/** A runtime permission request as the applet's APIs build it: what to do on each answer, then go(). */
class PermissionRequest(private val activity: Activity, private val permissions: Array<String>) {
    private var granted: () -> Unit = {}
    private var denied: ((Array<String>) -> Unit)? = null
    private var disallowed: (() -> Unit)? = null

    fun onGranted(block: () -> Unit) = apply { granted = block }

    fun onDenied(block: (Array<String>) -> Unit) = apply { denied = block }

    fun onDisallowByApplet(block: () -> Unit) = apply { disallowed = block }

    fun go() = activity.checkPermissions(permissions, granted, onPermissionDenied = denied, onDisallowByApplet = disallowed)
}

fun askForPermissions(activity: Activity, vararg permissions: String) = PermissionRequest(activity, arrayOf(*permissions))
