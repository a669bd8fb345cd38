package com.syvonix.lib.applet.rest.model

/** How and when an applet's events are to be reported to the store. */
class ReportConfig(
    val reportable: Boolean = true,
    val reportCountThreshold: Int = 100,
    val reportInterval: Long = 12 * 60 * 60,
    val reportMsgSizeThreshold: Int = 10,
    val reportMsgTypes: List<String>? = null
)

/** The events an applet screen reports to the store's APM. */
class PrivateReportReq(val records: List<Any>? = null) : BaseReq()
