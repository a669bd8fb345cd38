package com.syvonix.lib.applet.sdk.model

/** A request to start an applet from its encrypted launch information. */
class StartAppletDecryptRequest
