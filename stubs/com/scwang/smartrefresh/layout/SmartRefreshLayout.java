/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), which no registry serves:
 * a vertical layout of header, content and footer. Pulling the content down at its top refreshes,
 * pulling it up or scrolling to its end loads more; the app ends each with finishRefresh /
 * finishLoadMore.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout, RefreshKernel {

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean noMoreData;
    private final int triggerHeight = DensityUtil.dp2px(60);
    private final int touchSlop;
    private float downY;
    private int dragOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && content == null; i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                content = child;
            }
        }
        if (content != null) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                // a RecyclerView reports no scroll offset, so reaching the end is read from the view
                if (!v.canScrollVertically(1) && (y > oldY || v.canScrollVertically(-1))) autoLoadMore();
            });
        }
        if (footer == null) setRefreshFooter(new ClassicsFooter(getContext()));
    }

    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) removeView(header.getView());
        header = newHeader;
        View view = header.getView();
        view.setVisibility(GONE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight));
        header.onInitialized(this, triggerHeight, triggerHeight * 2);
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) removeView(footer.getView());
        footer = newFooter;
        View view = footer.getView();
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.onInitialized(this, triggerHeight, triggerHeight * 2);
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (old != newState) {
            if (header != null) header.onStateChanged(this, old, newState);
            if (footer != null) footer.onStateChanged(this, old, newState);
        }
    }

    /** Starts a refresh as if the user had pulled; false while another load runs. */
    public boolean autoRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) return false;
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
            header.onStartAnimator(this, triggerHeight, triggerHeight * 2);
        }
        setState(RefreshState.Refreshing);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** Starts a load-more; false when there is no listener, no more data or a load runs. */
    public boolean autoLoadMore() {
        if (loadMoreListener == null || noMoreData || state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        if (footer != null) {
            footer.getView().setVisibility(VISIBLE);
            footer.onStartAnimator(this, triggerHeight, triggerHeight * 2);
        }
        setState(RefreshState.Loading);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (header != null) {
            header.onFinish(this, true);
            header.getView().setVisibility(GONE);
        }
        if (state == RefreshState.Refreshing) setState(RefreshState.None);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (footer != null) {
            footer.onFinish(this, true);
            if (!noMoreData) footer.getView().setVisibility(GONE);
        }
        if (state == RefreshState.Loading) setState(RefreshState.None);
        return this;
    }

    /** Ends a load-more after delayed ms; noMoreData marks the end of the list. */
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        Runnable end = noMoreData ? this::finishLoadMoreWithNoMoreData : this::finishLoadMore;
        if (delayed > 0) postDelayed(end, delayed); else end.run();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        finishLoadMore();
        if (footer != null) {
            footer.setNoMoreData(true);
            footer.getView().setVisibility(VISIBLE);
        }
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        if (footer != null) {
            footer.setNoMoreData(false);
            footer.getView().setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragOffset = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !content.canScrollVertically(-1) && header != null) return true;
            if (dy < -touchSlop && !content.canScrollVertically(1) && loadMoreListener != null && !noMoreData) return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = (int) ((ev.getY() - downY) / 2);
                if (dragOffset > 0 && header != null) {
                    header.getView().setVisibility(VISIBLE);
                    header.onMoving(true, dragOffset / (float) triggerHeight, dragOffset, triggerHeight, triggerHeight * 2);
                    setState(dragOffset >= triggerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (dragOffset < 0) {
                    setState(-dragOffset >= triggerHeight / 2 ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    header.onReleased(this, triggerHeight, triggerHeight * 2);
                    setState(RefreshState.None);
                    autoRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    setState(RefreshState.None);
                    autoLoadMore();
                } else {
                    if (header != null && state == RefreshState.PullDownToRefresh) header.getView().setVisibility(GONE);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
