package com.syvonix.lib.applet.main.state.loading

/** A state in which the applet is still being fetched, unpacked or started. */
interface LoadingState
