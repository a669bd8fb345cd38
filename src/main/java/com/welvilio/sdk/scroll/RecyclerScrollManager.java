/*
 * Singleton that attaches one ManagerScrollListener to each RecyclerView handed to attachListener
 * and keeps the caller's location map in scrollStates, where that listener reads it.
 * clearListeners detaches the listener from every list in the map.
 */
package com.welvilio.sdk.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.view.tracking.ViewLocation;

import java.util.Iterator;
import java.util.WeakHashMap;

public final class RecyclerScrollManager {

    private final RecyclerView.OnScrollListener listener;
    /**
     * Points at the caller's map rather than a copy, so entries the caller adds after attaching
     * are seen by the listener; replaced on each attachListener call.
     */
    WeakHashMap<View, ViewLocation> scrollStates;

    /**
     * Private, and only InstanceHolder creates one.
     */
    private RecyclerScrollManager() {
        this.listener = new ManagerScrollListener(this);
    }

    /**
     * Does nothing if attachListener has never set scrollStates. The map's entries themselves are
     * left unchanged.
     */
    public final void clearListeners() {
        if (scrollStates == null || scrollStates.isEmpty()) {
            return;
        }
        Iterator<?> iterator = scrollStates.keySet().iterator();
        while(iterator.hasNext()) {
            View view = (View)iterator.next();
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).removeOnScrollListener(this.listener);
            }
        }
    }

    public final void attachListener(View view, WeakHashMap<View, ViewLocation> viewStates) {
        try {
            if (view instanceof RecyclerView) {
                this.scrollStates = viewStates;
                ((RecyclerView) view).addOnScrollListener(listener);
            }
        } catch (Exception exception) {
        }
    }

    static final class InstanceHolder {

        static final RecyclerScrollManager INSTANCE = new RecyclerScrollManager();
    }
}
