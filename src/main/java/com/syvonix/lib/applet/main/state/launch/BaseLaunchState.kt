/*
 * Common base for the launch-phase states; it adds nothing to the shared applet state.
 */
package com.syvonix.lib.applet.main.state.launch

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AbsFinAppletState

abstract class BaseLaunchState internal constructor(activity: FinAppHomeActivity) : AbsFinAppletState(activity)
