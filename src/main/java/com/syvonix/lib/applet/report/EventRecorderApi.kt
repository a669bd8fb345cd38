/*
 * Declares the event-recording contract that EventRecorder implements. The event methods take the
 * same context values (applet id and version, version type, preview flag, framework version,
 * organId, apiUrl, creation time) plus values specific to each event. A second group works on
 * stored ReportEvent lists grouped by an API server string. A third registers Callback2 listeners.
 * Parameter names on the event methods are not always the same as those in the implementation, and
 * named-argument callers typed as this interface must use the names declared here.
 */
package com.syvonix.lib.applet.report

import com.syvonix.lib.applet.db.entity.ReportEvent

/**
 * Internal, so only code in the same module can call these methods or implement them.
 */
internal interface EventRecorderApi {

    /*
        页面显示事件
    */
    fun onPageShow(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        createTime: Long
    )

    /*
        访问异常事件
    */
    fun onAccessException(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        url: String,
        desc: String,
        createTime: Long
    )

    /*
        小程序关闭事件
    */
    fun onAppletClose(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        createTime: Long,
        enterOptions: Long,
        openTime: Long,
        lastAccessPage: String
    )

    /*
        小程序启动事件
    */
    fun onAppletStart(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        duration: Long,
        desc: String,
        createTime: Long,
        startType: String,
        path: String
    )

    /*
        页面隐藏事件
    */
    fun onPageHide(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        createTime: Long
    )

    /*
    *   告警事件
    * */
    fun onAppletWarning(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        createTime: Long
    )

    /*
    *  启动失败事件
    * */
    fun onAppletStartFail(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        createTime: Long
    )

    /*
    *  崩溃事件
    * */
    fun record(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        createTime: Long
    )

    /*
     自定义事件
    * */
    fun onCustomEvent(
        appletId: String,
        appletVersion: String,
        versionType: Int,
        preview: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        event: String,
        desc: String,
        createTime: Long,
        extra: String
    )

    // 上传
    fun uploadEvents(apiServer: String, events: List<ReportEvent>)

    // 查询, 数量
    fun queryEvents(apiServer: String, limit: Int): List<ReportEvent>?

    // 监听
    fun <T : Callback2> registerCallback(callback: T)

    /**
     * Empty marker type that lets registerCallback accept any listener; EventRecorder keeps only
     * the ones that also implement its EventInterceptor, so a plain Callback2 is accepted but
     * never called.
     */
    interface Callback2 {}
}
