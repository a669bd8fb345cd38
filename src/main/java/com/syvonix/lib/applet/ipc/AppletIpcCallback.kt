package com.syvonix.lib.applet.ipc

/** Answers of the host's process to a call that the applet's screen made into it. */
interface AppletIpcCallback {

    interface IpcCallback {
        fun onSuccess(result: String?)

        fun onFailure(errCode: Int, errMsg: String?)

        fun onCancel()
    }
}
