/*
 * Returns a new identity matrix on every call, so no instance is shared.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Matrix
import kotlin.jvm.functions.Function0

internal object ClosePathIdentityMatrixSupplier : Function0<Matrix> {
    override fun invoke(): Matrix {
        return Matrix()
    }
}
