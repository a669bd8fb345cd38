/*
 * Decides which views to track for session replay by matching their class against name lists, and
 * for each new one records its scroll offsets and screen root, attaches the RecyclerView listeners
 * from RecyclerScrollHelper or RecyclerScrollManager, and registers one shared ViewTreeObserver
 * callback. When that callback fires it compares each tracked view's scroll position with the
 * stored point, updates the point, and captures the view through SessionReplayManager. The two
 * maps live as long as the singleton, are passed by reference to the helpers, and are emptied by
 * clearAll together with the listeners.
 */
package com.welvilio.sdk.scroll;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welvilio.sdk.agent.view.tracking.ViewLocation;
import com.welvilio.sdk.util.ReflectUtils;
import com.welvilio.sdk.inputmethod.SessionReplayManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ViewScrollObserver {

    private final ScrollChangedListener scrollChangedListener;
    /**
     * Views matched by isRecyclerView; the same map object is handed to RecyclerScrollHelper,
     * which reads it on scroll events.
     */
    private final WeakHashMap<View, ViewLocation> recyclerViewStates;
    /**
     * Views tracked through the second branch of trackView; shared with RecyclerScrollManager.
     */
    private final WeakHashMap<View, ViewLocation> scrollableStates;

    /**
     * Both lists hold the same single name, so a view that matches one matches the other.
     */
    private static final List<String> recyclerViewClassNames = Arrays.asList(
            "androidx.recyclerview.widget.RecyclerView"
    );

    private static final List<String> scrollableClassNames = Arrays.asList(
            "androidx.recyclerview.widget.RecyclerView"
    );

    /**
     * True for a view whose class matches either name list.
     */
    public static boolean isTrackable(View view) {
        return isRecyclerView(view) || isScrollableContainer(view);
    }

    public static ViewScrollObserver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ViewScrollObserver() {
        this.recyclerViewStates = new WeakHashMap<>();
        this.scrollableStates = new WeakHashMap<>();
        this.scrollChangedListener = new ScrollChangedListener();
    }

    private void registerScrollListener(View view) {
        // Removing first keeps a single registration of the shared callback when several tracked
        // views report the same ViewTreeObserver.
        view.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        view.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    private static boolean isRecyclerView(View view) {
        Class<?> clazz = view.getClass();
        return ReflectUtils.matchesClassNames(clazz, recyclerViewClassNames);
    }

    private static boolean isScrollableContainer(View view) {
        Class<?> clazz = view.getClass();
        return ReflectUtils.matchesClassNames(clazz, scrollableClassNames);
    }

    /**
     * Each map's listeners are removed and the map emptied only when it has entries; with both
     * maps empty, a later onScrollChanged returns at once.
     */
    public final void clearAll() {
            if(!recyclerViewStates.isEmpty()){
                RecyclerScrollHelper.clearListeners();
                recyclerViewStates.clear();
            }
            if (!scrollableStates.isEmpty()){
                RecyclerScrollManager.InstanceHolder.INSTANCE.clearListeners();
                scrollableStates.clear();
            }
    }

    public final void trackView(View view,View screenView) {
        if (view == null)
            return;
        if (isRecyclerView(view) && !recyclerViewStates.containsKey(view)) {
            ViewLocation viewLocation =
                    new ViewLocation(view.getScrollX(), view.getScrollY(),
                            new WeakReference<>(screenView));
            // The helper keeps a reference to the map, so the put that follows is visible to its
            // listener; the stored point is the scroll position at tracking time.
            RecyclerScrollHelper.attachListener(view, recyclerViewStates);
            recyclerViewStates.put(view, viewLocation);
            registerScrollListener(view);
            return;
        }
        if (isScrollableContainer(view) && !scrollableStates.containsKey(view)) {

            ViewLocation viewLocation =
                    new ViewLocation(view.getScrollX(), view.getScrollY(),
                            new WeakReference<>(screenView));
            RecyclerScrollManager.InstanceHolder.INSTANCE.attachListener(view, scrollableStates);
            scrollableStates.put(view, viewLocation);
            registerScrollListener(view);
        }
    }

    private static final class InstanceHolder {

        private static final ViewScrollObserver INSTANCE = new ViewScrollObserver();

    }

    public final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

        @Override
        public final void onScrollChanged() {
            // The scrollable map is walked only when the RecyclerView map is empty.
            if (!recyclerViewStates.isEmpty()) {
                Iterator<?> iterator = recyclerViewStates.entrySet().iterator();
                while (true) {
                    View view;
                    ViewLocation viewLocation;
                    int currentX;
                    int currentY;
                    // Advances past entries with no location or with a scroll position equal to
                    // the stored point; reaching the end of the map ends the whole callback.
                    do {
                        if (!iterator.hasNext())
                            return;
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
                        view = (View) entry.getKey();
                        viewLocation = (ViewLocation) entry.getValue();
                        currentX = view.getScrollX();
                        currentY = view.getScrollY();
                    } while (viewLocation == null ||
                            currentX == viewLocation.getPoint().x &&
                                    currentY == viewLocation.getPoint().y);

                    // 记录滚动距离
                    viewLocation.setOffsetX(viewLocation.getOffsetX() + (currentX - viewLocation.getPoint().x));
                    // Example: stored point (0, 100) and view now at (0, 250) add 150 to offsetY,
                    // and the point becomes (0, 250) for the next comparison.
                    viewLocation.setOffsetY(viewLocation.getOffsetY() + (currentY - viewLocation.getPoint().y));
                    // 保存最新的位置信息
                    viewLocation.getPoint().x = currentX;
                    viewLocation.getPoint().y = currentY;

                    // Captures the tracked view itself, not the screen root stored with it, while
                    // the offsets still hold this move.
                    SessionReplayManager.getInstance().captureViewTree(view);

                    // 重置偏移量信息
                    viewLocation.setOffsetX(0);
                    // Reset after the capture, so the offsets only ever carry the single move
                    // being captured.
                    viewLocation.setOffsetY(0);
                }
            } else {
                if (scrollableStates.isEmpty()) {
                    return;
                }
                Iterator<?> iterator = scrollableStates.entrySet().iterator();
                while (true) {
                    View view;
                    ViewLocation viewLocation;
                    int currentX;
                    int currentY;
                    do {
                        if (!iterator.hasNext())
                            return;
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
                        view = (View) entry.getKey();
                        viewLocation = (ViewLocation) entry.getValue();
                        currentX = view.getScrollX();
                        currentY = view.getScrollY();
                    } while (viewLocation == null ||
                            currentX == viewLocation.getPoint().x &&
                                    currentY == viewLocation.getPoint().y);

                    // 记录滚动距离
                    viewLocation.setOffsetX(viewLocation.getOffsetX() + (currentX - viewLocation.getPoint().x));
                    viewLocation.setOffsetY(viewLocation.getOffsetY() + (currentY - viewLocation.getPoint().y));
                    // 保存最新的位置信息
                    viewLocation.getPoint().x = currentX;
                    viewLocation.getPoint().y = currentY;

                    // Same steps as the RecyclerView branch, applied to scrollableStates.
                    SessionReplayManager.getInstance().captureViewTree(view);

                    // 重置偏移量信息
                    viewLocation.setOffsetX(0);
                    viewLocation.setOffsetY(0);
                }
            }
        }
    }
}
