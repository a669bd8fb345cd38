/*
 * Wraps a lambda as a Runnable; run invokes it and discards whatever it returns.
 */
package com.syvonix.lib.applet.remotedebug

//带返回值的runable
internal class FunctionRunnable(private val block: () -> Any) : Runnable {

    override fun run() {
        block.invoke()
    }

}
