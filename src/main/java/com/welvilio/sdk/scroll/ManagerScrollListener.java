/*
 * Listener owned by RecyclerScrollManager that looks a RecyclerView up in the manager's
 * scrollStates map and captures its stored screen root through SessionReplayManager when scrolling
 * stops and while the list moves on both axes.
 */
package com.welvilio.sdk.scroll;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.inputmethod.SessionReplayManager;
import com.welvilio.sdk.agent.view.tracking.ViewLocation;

final class ManagerScrollListener extends RecyclerView.OnScrollListener {


    /**
     * Read on every event; attachListener sets scrollStates before adding this listener, so the
     * map is in place by the first callback.
     */
    private RecyclerScrollManager manager;

    ManagerScrollListener(RecyclerScrollManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if(newState==RecyclerView.SCROLL_STATE_IDLE){
            ViewLocation viewLocation = this.manager.scrollStates.get(recyclerView);
            if(viewLocation!=null && viewLocation.viewRef.get() != null) {
                SessionReplayManager.getInstance().captureViewTree(viewLocation.viewRef.get());
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        ViewLocation viewLocation = this.manager.scrollStates.get(recyclerView);
        if(viewLocation!=null && viewLocation.viewRef.get() != null) {
            // Captures only when both dx and dy are nonzero; a purely vertical move such as dx 0,
            // dy 12 returns here.
            if (dx == 0 || dy == 0) {
                return;
            }
            SessionReplayManager.getInstance().captureViewTree(viewLocation.viewRef.get());
        }

    }

}
