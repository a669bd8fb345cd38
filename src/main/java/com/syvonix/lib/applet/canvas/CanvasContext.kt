package com.syvonix.lib.applet.canvas

/**
 * Declares no members; it serves only as the type of canvasContext.
 */
interface CanvasContext {
}
