/*
 * Static counterpart of RecyclerScrollManager: one shared RecyclerScrollListener is added to each
 * RecyclerView passed to attachListener, and the map that listener reads is kept in the static
 * scrollViews field.
 */
package com.welvilio.sdk.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.view.tracking.ViewLocation;

import java.util.Iterator;
import java.util.WeakHashMap;

public final class RecyclerScrollHelper {

    private static final RecyclerView.OnScrollListener listener = new RecyclerScrollListener();

    /**
     * Holds the map from the latest attachListener call; RecyclerScrollListener reads it, so
     * passing a different map replaces the lookup for every attached list.
     */
    static WeakHashMap<View, ViewLocation> scrollViews;

    /**
     * Removes the shared listener from every RecyclerView key. The map is left as it is, and this
     * does nothing if attachListener has never assigned scrollViews.
     */
    public static void clearListeners() {
        if (scrollViews == null || scrollViews.isEmpty()) {
            return;
        }
        Iterator iterator = scrollViews.keySet().iterator();
        while (iterator.hasNext()) {
            View view = (View) iterator.next();
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;
                recyclerView.removeOnScrollListener(listener);
            }
        }
    }

    public static void attachListener(View view, WeakHashMap<View, ViewLocation> views) {
        try {
            if (view instanceof RecyclerView) {
                scrollViews = views;
                RecyclerView recyclerView = (RecyclerView) view;
                // Exceptions from adding the listener are swallowed, but scrollViews has already
                // been assigned by then.
                recyclerView.addOnScrollListener(listener);
            }
        } catch (Exception exception) {
        }
    }


}
