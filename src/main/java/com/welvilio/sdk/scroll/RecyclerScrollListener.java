package com.welvilio.sdk.scroll;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.view.tracking.ViewLocation;
import com.welvilio.sdk.inputmethod.SessionReplayManager;

/**
 * Listens to RecyclerView scroll state and captures the screen view tree once scrolling settles.
 */
final class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        super.onScrollStateChanged(recyclerView, i);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the capture happens once per finished
        // scroll and not on every frame.
        if (i == 0) {
            if (RecyclerScrollHelper.scrollViews == null) {
                return;
            }
            ViewLocation viewLocation = RecyclerScrollHelper.scrollViews.get(recyclerView);
            // The screen view is weakly held and may already be collected, so capture only while
            // it is still reachable.
            if (viewLocation != null && viewLocation.viewRef.get() != null) {
                SessionReplayManager.getInstance().captureViewTree(viewLocation.viewRef.get());
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

}
