/*
 * Holds a close code and reason that SocketManager reports in place of the socket's own.
 */
package com.syvonix.lib.applet.api.socket

data class ClosedBean(val code: Int, val reason: String)
