/*
 * Tallies per-package outcomes into the shared success and failure lists. Once their combined size
 * reaches total, it posts one summary message through notifier.
 */
package com.syvonix.lib.applet.packages

internal class PackageResultCollector(
    private val successes: MutableList<String>,
    private val failures: MutableList<String>,
    private val total: Int,
    private val notifier: PreloadNotifier
) : (String, Boolean) -> Unit {

    override fun invoke(packName: String, success: Boolean) {
        recordResult(packName, success)
    }

    fun recordResult(packName: String, success: Boolean) {
        if (success) {
            successes.add(packName)
        } else {
            failures.add(packName)
        }
        val done = successes.size + failures.size
        // Returns until every result is in; each result that arrives after reaching total posts
        // the summary again.
        if (done < total) {
            return
        }
        // Both lists cannot be empty here, since a name was just added. With total 3, a success, b
        // failure and c success post "a, c success; b fail".
        if (successes.isEmpty()) {
            notifier.postToUi(failures.joinToString() + " fail")
        } else if (failures.isEmpty()) {
            notifier.postToUi(successes.joinToString() + " success")
        } else {
            notifier.postToUi(successes.joinToString() + " success; " + failures.joinToString() + " fail")
        }
    }
}
