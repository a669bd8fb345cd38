/*
 * Defines a state whose initializer calls onCreate during construction.
 */
package com.syvonix.lib.applet.main.domaincrt

import com.syvonix.lib.applet.main.FinAppHomeActivity

class RetryState(activity: FinAppHomeActivity) : BaseState(activity) {

    init {
        onCreate()
    }

}
