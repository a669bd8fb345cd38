package com.syvonix.lib.applet.externallib.bottomsheet

import android.view.MenuItem

/** What a bottom sheet tells its caller: shown, an item tapped, closed. */
interface BottomSheetListener {

    fun onSheetShown(bottomSheet: BottomSheet, `object`: Any?)

    fun onSheetItemSelected(bottomSheet: BottomSheet, item: MenuItem, `object`: Any?)

    /** dismissEvent: 1 when an item was tapped before the sheet closed, else 0. */
    fun onSheetDismissed(bottomSheet: BottomSheet, `object`: Any?, dismissEvent: Int)
}
