package com.pelvevo.homemoudle.widgets.view.custombanner.indicators;

import android.content.Context;

/**
 * Bar page indicator that grows longer while its page is shown.
 */
public class DashScaleIndicator extends DashIndicator {

    public DashScaleIndicator(Context context, int color, boolean mustAnimate) {
        super(context, color, mustAnimate);
    }

    @Override
    public void setActive(boolean active) {
        boolean changed = this.active != active;
        super.setActive(active);
        if (changed) requestLayout();
    }

    @Override
    protected int shapeWidth() {
        return active ? dp(16) : dp(6);
    }
}
