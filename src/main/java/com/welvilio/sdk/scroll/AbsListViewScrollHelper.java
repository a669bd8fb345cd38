/*
 * Tracks AbsListView lists for session replay by swapping each list's scroll listener for a
 * wrapper and recording each list's scroll offsets and screen root in viewStates. The wrapper gets
 * that same map, so on every scroll state change it first forwards to the original listener and
 * then asks SessionReplayManager to capture the recorded screen root. clearScrollListeners undoes
 * the swap and empties the map, so a later trackView wraps the lists again.
 */
package com.welvilio.sdk.scroll;

import android.view.View;
import android.widget.AbsListView;

import com.welvilio.sdk.util.JsonEncoder;
import com.welvilio.sdk.util.ReflectUtils;
import com.welvilio.sdk.agent.view.tracking.ViewLocation;
import com.welvilio.sdk.inputmethod.SessionReplayManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.WeakHashMap;

public final class AbsListViewScrollHelper {

    /**
     * 视图状态集合，最后被统一清算
     */
    private final WeakHashMap<View, ViewLocation> viewStates;

    /**
     * Returns the instance held by InstanceHolder, which is created when that holder class is
     * first loaded.
     */
    public static AbsListViewScrollHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AbsListViewScrollHelper() {
        viewStates = new WeakHashMap<>();
    }

    private static final class InstanceHolder {

        private static final AbsListViewScrollHelper INSTANCE = new AbsListViewScrollHelper();

    }

    /**
     * Restores the original scroll listener on every tracked AbsListView and forgets all tracked
     * views, so a later trackView wraps them again.
     */
    public final void clearScrollListeners() {
        if (viewStates.isEmpty()) {
            return;
        }

        Iterator<?> iterator = viewStates.keySet().iterator();
        while (iterator.hasNext()) {
            View view = (View) iterator.next();
            if (view instanceof AbsListView) {
                AbsListView absListView = (AbsListView) view;
                try {
                    // Reads the list's current listener by reflection; only a wrapper is
                    // unwrapped, other listeners stay in place, and any reflection error skips
                    // just this list.
                    Object current = ReflectUtils.getFieldValue(absListView, "android.widget.AbsListView",
                            "mOnScrollListener");
                    if (current instanceof ScrollListenerWrapper) {
                        // Puts back the original listener, which is null when the list had none
                        // before wrapping.
                        absListView.setOnScrollListener(((ScrollListenerWrapper) current).delegate);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        viewStates.clear();
    }

    /**
     * view is the list being tracked, and screenView is the screen root whose tree gets captured. A
     * view already present in viewStates is not wrapped again, but its location is still refreshed
     * below.
     */
    public final void trackView(View view, View screenView) {
        if (view == null)
            return;
        // 如果已在装载范围，无需处理，否则需要装配
        if (!viewStates.containsKey(view)) {
            try {
                // 如果跟踪的是AbsListView，需要设置ScrollListener
                if (view instanceof AbsListView) {
                    // 获取原始设置的ScrollListener
                    AbsListView.OnScrollListener listener =
                            (AbsListView.OnScrollListener) ReflectUtils.getFieldValue(view,
                                    "android.widget.AbsListView", "mOnScrollListener");
                    // A list whose listener is already a wrapper returns here, so wrappers are
                    // never stacked and no new location is recorded for it.
                    if (listener != null && listener instanceof ScrollListenerWrapper) {
                        return;
                    }

                    // 对原始ScrollListener进行装饰（原始ScrollListener可为空）
                    AbsListView.OnScrollListener newListener = new ScrollListenerWrapper(listener, viewStates);

                    // 将新的ScrollListener设置到View上
                    if (view != null == true && JsonEncoder.isBlank("android.widget.AbsListView") == false
                            && JsonEncoder.isBlank("mOnScrollListener") == false) {
                        // The wrapper is written straight into the field; if the field is not
                        // found, or reflection throws, nothing is set, but the list is still
                        // recorded below.
                        Field field = ReflectUtils.findField(view.getClass(), "android.widget.AbsListView",
                                "mOnScrollListener");
                        if (field != null == true) {
                            field.setAccessible(true);
                            field.set(view, newListener);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // 记录原始位置
        ViewLocation viewLocation = new ViewLocation(view.getScrollX(), view.getScrollY(), new WeakReference<>(screenView));
        // Runs for new and already tracked views alike. For example, a list tracked at scroll (0,
        // 40) and tracked again at (0, 90) now stores (0, 90) with the new screen root.
        viewStates.put(view, viewLocation);
    }

    static final class ScrollListenerWrapper implements AbsListView.OnScrollListener {

        private final AbsListView.OnScrollListener delegate;
        private final WeakHashMap<View, ViewLocation> viewStates;
        /**
         * Set to 1 while delegate.onScroll runs, so a call back into onScroll from inside the
         * delegate is not forwarded a second time.
         */
        private int depth = 0;

        public ScrollListenerWrapper(AbsListView.OnScrollListener delegateListener, WeakHashMap<View, ViewLocation> states) {
            delegate = delegateListener;
            viewStates = states;
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view == null) {
                return;
            }
            // 防止重入调用
            if (delegate != null && depth == 0) {
                depth += 1;
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                depth -= 1;
            }
        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            if (view == null) {
                return;
            }
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            }

            // Lists not in the map, such as those forgotten by clearScrollListeners, trigger no
            // capture; the capture target is the screen root stored by trackView, not the list
            // itself.
            ViewLocation viewLocation = viewStates.get(view);
            if (viewLocation != null) {
                SessionReplayManager.getInstance().captureViewTree(viewLocation.viewRef.get());
            }
        }

    }

}
