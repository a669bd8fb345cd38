/*
 * Stand-in for J2V8-Debugger (com.alexii.j2v8debugger): names the scripts a debugger may show.
 * Only this interface is provided; the debugger itself (V8Debugger) is not, so the app's lookup
 * of it by name finds no debugger.
 */
package com.alexii.j2v8debugger

interface ScriptSourceProvider {
    val scripts: Collection<String>
}
