/*
 * A shared, stateless button handler that cancels the dialog it is given, if that dialog is not
 * null.
 */
package com.pelvevo.homemoudle.helper

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
}
