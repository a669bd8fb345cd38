/*
 * Holder passed to runAsync tasks, built from a WeakReference to the receiver.
 */
package com.syvonix.lib.applet.file

import java.lang.ref.WeakReference

class WeakRefHolder<T>(weakRef: WeakReference<T>)
