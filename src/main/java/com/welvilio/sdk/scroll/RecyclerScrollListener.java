/*
 * Shared listener installed by RecyclerScrollHelper; when a RecyclerView stops scrolling it looks
 * the list up in RecyclerScrollHelper.scrollViews and asks SessionReplayManager to capture the
 * stored screen root.
 */
package com.welvilio.sdk.scroll;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.view.tracking.ViewLocation;
import com.welvilio.sdk.inputmethod.SessionReplayManager;

final class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Capturing only when the state turns idle means once per finished scroll and not on
        // every frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Null until RecyclerScrollHelper.attachListener has run once.
            if (RecyclerScrollHelper.scrollViews == null) {
                return;
            }
            ViewLocation viewLocation = RecyclerScrollHelper.scrollViews.get(recyclerView);
            // Skips lists absent from the map and screen roots already garbage collected.
            if (viewLocation != null && viewLocation.viewRef.get() != null) {
                SessionReplayManager.getInstance().captureViewTree(viewLocation.viewRef.get());
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Movement itself triggers nothing; only the idle transition above captures.
        super.onScrolled(recyclerView, dx, dy);
    }

}
