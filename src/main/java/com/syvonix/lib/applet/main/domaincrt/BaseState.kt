/*
 * Declares an empty abstract state that hands the home activity to AbsFinAppletState.
 */
package com.syvonix.lib.applet.main.domaincrt

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AbsFinAppletState

abstract class BaseState(activity: FinAppHomeActivity) : AbsFinAppletState(activity) {

}
