package com.syvonix.lib.applet.db.entity

/** A domain certificate of an organisation's applets, as the store sent it (still encoded). */
data class DomainCrt(
    var organId: String = "",
    var domain: String = "",
    var crt: String = "",
    var expired: Boolean = false
) {
    fun deepCopy(): DomainCrt = copy()
}

/** A page's rendered content kept to show it at once on the next launch. */
data class RenderingCache(val id: String, val data: String?)

/** An event waiting to be reported to the store. */
data class ReportEvent(val id: String, val apiUrl: String, val eventType: String, val content: String)

/** How often and when a user last used an applet. */
data class UsedApplet(val id: String, val timeLastUsed: Long, val numberUsed: Int, val userId: String?)
