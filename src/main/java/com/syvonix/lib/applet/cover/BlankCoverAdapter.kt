/*
 * Supplies a cover adapter whose content hook and parameter hook both do nothing, so the cover
 * frame gets no content view and ignores parameter changes.
 */
package com.syvonix.lib.applet.cover

import android.content.Context
import android.widget.FrameLayout
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

class BlankCoverAdapter(
    context: Context,
    iCover: CoverView2<BlankCoverAdapter>,
    coverView: FrameLayout
) : CoverAdapter(context, iCover, coverView) {

    override fun onContentAttached(contentView: FrameLayout) {
    }

    override fun onParamsChanged(coverParams: CoverParams) {
    }

}
