package com.syvonix.lib.applet.page

interface PageCloseListener {

    /**
     * Unknown close types are ignored; only these two values route to the navigation callbacks.
     */
    fun onPageCloseType(closeType: String) {
        when (closeType) {
            "navigateBack" -> onNavigateBack()
            "navigateTo" -> onNavigateTo()
        }
    }

    /**
     * Action to start / show a new page
     */
    fun onNavigateTo() {
    }

    /**
     * Action to finish / hide a new page
     */
    fun onNavigateBack() {
    }

    /**
     * Action to close the current page
     */
    fun onPageClose(msg: String)

}
