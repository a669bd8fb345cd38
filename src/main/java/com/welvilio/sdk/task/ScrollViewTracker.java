package com.welvilio.sdk.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.welvilio.sdk.scroll.AbsListViewScrollHelper;
import com.welvilio.sdk.scroll.ViewScrollObserver;

/**
 * Finds the scrolling views of a shown page (lists and recycler views), so that their scrolling
 * is captured for session replay, and lets them go again.
 */
public final class ScrollViewTracker {

    private static final ScrollViewTracker INSTANCE = new ScrollViewTracker();

    public static ScrollViewTracker getInstance() {
        return INSTANCE;
    }

    public void register(View root, View screen) {
        if (root == null) {
            return;
        }
        if (root instanceof AbsListView) {
            AbsListViewScrollHelper.getInstance().trackView(root, screen);
        } else if (ViewScrollObserver.isTrackable(root)) {
            ViewScrollObserver.getInstance().trackView(root, screen);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                register(group.getChildAt(i), screen);
            }
        }
    }

    public void clear() {
        ViewScrollObserver.getInstance().clearAll();
        AbsListViewScrollHelper.getInstance().clearScrollListeners();
    }
}
