package com.tortetra.android.common.widgets;

import android.view.View;

/**
 * Click listener that ignores a repeat click on the same view within 500 ms.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick < 500) return;
        lastClick = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View view);
}
