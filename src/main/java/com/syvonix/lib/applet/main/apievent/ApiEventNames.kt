package com.syvonix.lib.applet.main.apievent

/**
 * Route events that the event queue serializes so only one navigation is handled at a time.
 */
private val finAppletApiRouteEvents by lazy {
    arrayOf(
        "appLaunch",
        "reLaunch",
        "navigateTo",
        "navigateBack",
        "redirectTo",
        "switchTab"
    )
}

private val otherEvents by lazy {
    arrayOf<String>()
}

// Every event name that is routed through the event queue
val finAppletApiEventTypes by lazy {
    // Names missing from this combined list are rejected by the queue manager, which calls the
    // caller's failure callback instead.
    finAppletApiRouteEvents + otherEvents
}
