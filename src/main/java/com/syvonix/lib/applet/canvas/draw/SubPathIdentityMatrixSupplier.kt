/*
 * Gives back a newly built identity matrix on each call, never a shared one.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Matrix
import kotlin.jvm.functions.Function0

internal object SubPathIdentityMatrixSupplier : Function0<Matrix> {
    override fun invoke(): Matrix {
        return Matrix()
    }
}
