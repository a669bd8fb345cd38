/*
 * Keeps process-wide stacks of activities and fragments behind one lazily created instance, so
 * code can find the top entry, look an activity up by class, or finish activities. BaseApplication
 * fills the activity stack from lifecycle callbacks; fragments enter only through addFragment.
 * Each stack stays null until its first add.
 */
package com.pelvevo.lib_common.base

import android.app.Activity
import androidx.fragment.app.Fragment
import java.util.Stack
import kotlin.LazyThreadSafetyMode

open class AppManager {
    // 私有构造方法
    private constructor() {}

    /**
     * 返回Activity栈
     */
    var activityStack: Stack<Activity?>? = null
        private set

    /**
     * 返回fragment栈
     */
    var fragmentStack: Stack<Fragment?>? = null
        private set
    /**
     * 添加Activity到堆栈
     */
    fun addActivity(activity: Activity?) {
        // removeActivity, currentActivity, the finishActivity overloads and appExit dereference
        // the stack with !!, so they need an earlier addActivity.
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack?.add(activity)
    }

    /**
     * 从堆栈中移除Activity
     */
    fun removeActivity(activity: Activity?) {
        if (activity != null) {
            activityStack!!.remove(activity)
        }
    }

    /**
     * 是否Activity堆栈不为空
     */
    val isActivity: Boolean
        get() =if  (activityStack != null && !activityStack!!.isEmpty()) {
            true
        } else {
            false
        }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    fun currentActivity(): Activity? {
        // Returns the most recently added entry; lastElement throws on an empty stack.
        return activityStack!!.lastElement()
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    fun finishActivity() {
        finishActivity(activityStack!!.lastElement())
    }

    /**
     * 结束指定的Activity
     */
    private fun finishActivity(activity: Activity?) {
        // Null entries and activities already finishing are skipped.
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * 结束指定的Activity(重载)
     */
    fun finishActivity(cls: Class<*>) {
        // Finishes only the first match, oldest first, comparing exact runtime class, so
        // subclasses of cls do not match.
        for (activity in activityStack!!) {
            if (activity!!.javaClass == cls) {
                finishActivity(activity)
                break
            }
        }
    }

    /**
     * 结束所有Activity
     */
    private fun finishAllActivity() {
        // finish() only requests closing, so entries are cleared here instead of waiting for each
        // destroy callback to remove them.
        val size = activityStack!!.size
        for (i in 0 until size) {
            if (null != activityStack!![i]) {
                finishActivity(activityStack!![i])
            }
        }
        activityStack!!.clear()
    }

    /**
     * 根据指定class获取activity
     */
    fun getActivity(cls: Class<*>): Activity? {
        // Returns null when nothing was ever added or no entry has exactly this class.
        activityStack?.let {
            for (activity in activityStack!!) {
                if (activity!!.javaClass == cls) {
                    return activity
                }
            }
        }
        return null
    }
    /**
     * 添加Fragment到堆栈
     */
    fun addFragment(fragment: Fragment?) {
        if (fragmentStack == null) {
            fragmentStack = Stack()
        }
        fragmentStack?.add(fragment)
    }

    /**
     * 从堆栈中移除Fragment
     */
    fun removeFragment(fragment: Fragment?) {
        if (fragment != null) {
            fragmentStack!!.remove(fragment)
        }
    }

    /**
     * 是否Fragment堆栈不为空
     */
    val isFragment: Boolean
        get() = if (fragmentStack != null && !fragmentStack!!.isEmpty()) {
            true
        } else {
            false
        }

    /**
     * 获取当前Fragment（堆栈中最后一个压入的）
     */
    fun currentFragment(): Fragment? {
        // Returns null when no fragment was ever added, but throws if the stack exists and is
        // empty.
        return fragmentStack?.lastElement()
    }
    /**
     * 退出应用程序
     */
    fun appExit() {
        finishAllActivity()
    }

    /**
     * Creator.
     */
    companion object {

        val instance: AppManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppManager()
        }
    }
}
