/*
 * Provides a RecyclerView for use inside a scrolling parent: it installs a vertical
 * LinearLayoutManager, declares a fixed size and turns off its own nested scrolling so the outer
 * scroll view moves the content. A flag can suppress the top fading edge.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.tasks;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyListView extends RecyclerView {
    /**
     * Defaults to true, which keeps whatever top fade the parent class computes.
     */
    private boolean showTopFadeEdge = true;

    public MyListView(Context context) {
        super(context);
        initLayout();
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setHasFixedSize(true);
        setNestedScrollingEnabled(false); // 在嵌套滚动视图中使用
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Returning 0 removes the top fade whenever the flag is off.
        return showTopFadeEdge ? super.getTopFadingEdgeStrength() : 0;
    }

    public void setShowTopFadeEdge(boolean show) {
        showTopFadeEdge = show;
    }
}
