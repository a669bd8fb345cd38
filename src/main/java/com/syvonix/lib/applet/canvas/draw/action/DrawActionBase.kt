/*
 * Generic abstract base for DrawAction; ImageDrawAction fixes its type to Bitmap.
 */
package com.syvonix.lib.applet.canvas.draw.action

abstract class DrawActionBase<R> : DrawAction
