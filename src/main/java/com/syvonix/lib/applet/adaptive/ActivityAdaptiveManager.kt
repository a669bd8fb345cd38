/*
 * Keeps one Adaptive for each live home, about or scope-settings activity and drives it from the
 * application's activity lifecycle callbacks. Each event goes through dispatch, which builds the
 * activity's Adaptive on first use and then runs an action on it. The variant is chosen from the
 * activity's fixed-portrait, landscape and adaptive flags, checked in that order.
 * onActivityDestroyed removes and releases the entry.
 */
package com.syvonix.lib.applet.adaptive

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.syvonix.lib.applet.orientation.adaptive.AboutAppletAdaptivePortraitLock
import com.syvonix.lib.applet.orientation.adaptive.HomeAspectRatioOrientation
import com.syvonix.lib.applet.orientation.adaptive.ScopeSettingAdaptivePortraitLock
import com.syvonix.lib.applet.orientation.landscape.AboutAppletLandscapeLock
import com.syvonix.lib.applet.orientation.landscape.HomeLandscapeLock
import com.syvonix.lib.applet.orientation.landscape.ScopeSettingLandscapeLock
import com.syvonix.lib.applet.orientation.portrait.AboutAppletPortraitLock
import com.syvonix.lib.applet.orientation.portrait.HomePortraitLock
import com.syvonix.lib.applet.orientation.portrait.ScopeSettingPortraitLock
import com.syvonix.lib.applet.orientation.portraitlock.AboutAppletFixedPortraitLock
import com.syvonix.lib.applet.orientation.portraitlock.HomeFixedPortraitLock
import com.syvonix.lib.applet.orientation.portraitlock.ScopeSettingFixedPortraitLock
import com.syvonix.lib.applet.file.isAdaptive
import com.syvonix.lib.applet.file.isFixedPortrait
import com.syvonix.lib.applet.file.isLandscape
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.about.AboutAppletActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import java.util.WeakHashMap

internal object ActivityAdaptiveManager {

    /**
     * Weak keys let a destroyed activity be collected even if release never ran.
     */
    private val adaptives = WeakHashMap<Activity, Adaptive>()

    fun getMainAdaptive(activity: FinAppHomeActivity): MainAdaptive {
        // The checks run in order, so an activity that is both fixed portrait and landscape gets
        // HomeFixedPortraitLock, and HomePortraitLock is used only when none of the three flags
        // holds.
        return getOrCreate(activity) {
            when {
                activity.isFixedPortrait() -> HomeFixedPortraitLock(activity)
                activity.isLandscape() -> HomeLandscapeLock(activity)
                activity.isAdaptive() -> HomeAspectRatioOrientation(activity)
                else -> HomePortraitLock(activity)
            }
        } as MainAdaptive
    }

    private fun getAboutAdaptive(activity: AboutAppletActivity): Adaptive {
        return getOrCreate(activity) {
            when {
                activity.isFixedPortrait() -> AboutAppletFixedPortraitLock(activity)
                activity.isLandscape() -> AboutAppletLandscapeLock(activity)
                activity.isAdaptive() -> AboutAppletAdaptivePortraitLock(activity)
                else -> AboutAppletPortraitLock(activity)
            }
        }
    }

    private fun getAppletScopeAdaptive(activity: AppletScopeSettingActivity): Adaptive {
        return getOrCreate(activity) {
            when {
                activity.isFixedPortrait() -> ScopeSettingFixedPortraitLock(activity)
                activity.isLandscape() -> ScopeSettingLandscapeLock(activity)
                activity.isAdaptive() -> ScopeSettingAdaptivePortraitLock(activity)
                else -> ScopeSettingPortraitLock(activity)
            }
        }
    }

    /**
     * Builds at most once per activity while its entry stays in the map, so state set by
     * restoreState or loadAppConfig lasts across lifecycle events.
     */
    private fun getOrCreate(activity: Activity, create: (Activity) -> Adaptive): Adaptive {
        var adaptive = adaptives[activity]
        if (adaptive == null) {
            adaptive = create(activity)
            adaptives[activity] = adaptive
        }
        return adaptive
    }

    private fun release(activity: Activity) {
        // Other activity types are ignored, and remove returns null when nothing was cached, so
        // release is then skipped.
        when (activity) {
            is FinAppHomeActivity -> adaptives.remove(activity)?.release()
            is AboutAppletActivity -> adaptives.remove(activity)?.release()
            is AppletScopeSettingActivity -> adaptives.remove(activity)?.release()
        }
    }

    // Runs the action on the activity's adaptive, creating it on first use
    private fun dispatch(activity: Activity, action: Adaptive.() -> Unit) {
        // Any other activity maps to null and the action is skipped, yet the empty actions still
        // build a missing adaptive.
        val adaptive = when (activity) {
            is FinAppHomeActivity -> getMainAdaptive(activity)
            is AboutAppletActivity -> getAboutAdaptive(activity)
            is AppletScopeSettingActivity -> getAppletScopeAdaptive(activity)
            else -> null
        }
        adaptive?.apply(action)
    }

    fun register(context: Context) {
        // The cast throws unless applicationContext is an Application, and each call adds another
        // callbacks instance, so two calls deliver every event twice.
        val app = context.applicationContext as Application
        app.registerActivityLifecycleCallbacks(AdaptiveLifecycleCallbacks())
    }

    class AdaptiveLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
            dispatch(activity) {}
        }

        override fun onActivityStarted(activity: Activity) {
            dispatch(activity) {
                // Runs on every start, so loadAppConfig is reached again after each stop and
                // restart.
                loadAppConfig()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            release(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            dispatch(activity) {}
        }

        override fun onActivityStopped(activity: Activity) {
            dispatch(activity) {}
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            dispatch(activity) {
                // savedInstanceState is null on a fresh launch and holds the saved bundle when the
                // activity is recreated.
                restoreState(savedInstanceState)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            dispatch(activity) {}
        }

    }
}
