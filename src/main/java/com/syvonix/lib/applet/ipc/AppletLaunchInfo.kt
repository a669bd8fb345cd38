package com.syvonix.lib.applet.ipc

/** A running applet as its screen reports it to the host: process, task, session and versions. */
data class AppletLaunchInfo(
    val pid: Int,
    val taskId: Int,
    val sessionId: String,
    val codeId: String?,
    val appId: String?,
    val appType: String,
    val appVersion: String,
    val md5: String,
    val storeName: String,
    val frameworkVersion: String,
    val isSingleTask: Boolean,
    val isSingleProcess: Boolean
)
