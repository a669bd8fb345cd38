package com.syvonix.lib.applet.externallib.bottomsheet

import android.view.MenuItem

/** What a [BottomSheet] tells its owner: shown, an item tapped, dismissed. */
interface BottomSheetListener {
    fun onSheetShown(bottomSheet: BottomSheet, `object`: Any?)

    fun onSheetItemSelected(bottomSheet: BottomSheet, item: MenuItem, `object`: Any?)

    fun onSheetDismissed(bottomSheet: BottomSheet, `object`: Any?, dismissEvent: Int)
}
