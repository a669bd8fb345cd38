/*
 * Builds a fresh identity matrix on each call, so no instance is shared.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Matrix
import kotlin.jvm.functions.Function0

internal object IdentityMatrixSupplier : Function0<Matrix> {
    override fun invoke(): Matrix {
        return Matrix()
    }
}
