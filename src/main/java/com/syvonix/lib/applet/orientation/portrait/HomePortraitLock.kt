/*
 * Adds nothing to MainAdaptive, so the home activity gets only the base behavior.
 */
package com.syvonix.lib.applet.orientation.portrait

import com.syvonix.lib.applet.adaptive.MainAdaptive
import com.syvonix.lib.applet.main.FinAppHomeActivity

internal class HomePortraitLock(activity: FinAppHomeActivity) : MainAdaptive(activity) {
}
