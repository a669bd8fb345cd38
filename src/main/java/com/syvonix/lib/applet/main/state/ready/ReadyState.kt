/*
 * A ready-phase state whose onCreate runs during construction, with no separate call needed.
 */
package com.syvonix.lib.applet.main.state.ready

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AbsFinAppletState

class ReadyState(activity: FinAppHomeActivity) : AbsFinAppletState(activity) {
    init {
        onCreate()
    }
}
