package com.pelvevo.homemoudle.widgets.view.custombanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevo.homemoudle.widgets.view.custombanner.adapter.BannerPageAdapter;
import com.pelvevo.homemoudle.widgets.view.custombanner.adapter.BannerSlideAdapter;
import com.pelvevo.homemoudle.widgets.view.custombanner.adapter.PositionController;
import com.pelvevo.homemoudle.widgets.view.custombanner.indicators.AnimateIndicator;
import com.pelvevo.homemoudle.widgets.view.custombanner.listener.SlideClickListener;

/**
 * Banner: pages in a horizontal RecyclerView that snaps page by page and loops (one extra slide at
 * each end) unless set to a single slide, a row of page indicators, and a timer that steps to the
 * next page while attached; each step is also told to the OnScrollRunListener.
 */
public class Slider extends FrameLayout {

    public interface OnScrollRunListener {
        void onScrollRun();
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerPageAdapter pageAdapter;
    private BannerSlideAdapter slideAdapter;
    private PositionController positionController;
    private BannerIndicatorLayout indicatorLayout;
    private SlideClickListener slideClickListener;
    private OnScrollRunListener scrollRunListener;
    private boolean singleSlide;
    private boolean looping;
    private int indicatorStyle;
    private int indicatorGravity = Gravity.END;
    private int indicatorBottomMargin = -1;
    /** Slide (adapter) position shown now. */
    private int selectedSlide;
    private boolean running;

    private final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            step();
            handler.postDelayed(this, AnimateIndicator.DURATION);
        }
    };

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        new PageSnapHelper(this::selectSlide).attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (pos != RecyclerView.NO_POSITION) selectSlide(pos);
            }
        });
    }

    public void setSingleSlide(boolean singleSlide) {
        this.singleSlide = singleSlide;
    }

    public void setAdapter(BannerPageAdapter adapter, SlideType slideType) {
        pageAdapter = adapter;
        looping = !singleSlide && adapter.getCount() > 1;
        positionController = new PositionController(adapter, looping);
        slideAdapter = new BannerSlideAdapter(adapter, slideType, looping, null, this::onPageTouch, positionController);
        positionController.setAdapter(slideAdapter);
        slideAdapter.setSlideClickListener(slideClickListener);
        recyclerView.setAdapter(slideAdapter);
        selectedSlide = positionController.toAdapterPosition(0);
        recyclerView.scrollToPosition(selectedSlide);
        buildIndicator();
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        buildIndicator();
    }

    /** gravity is a horizontal Gravity constant; the row always sits at the bottom. */
    public void setIndicatorGravityAndBottomMargin(int gravity, int bottomMargin) {
        indicatorGravity = gravity;
        indicatorBottomMargin = bottomMargin;
        if (indicatorLayout != null) indicatorLayout.applyLayout(gravity, bottomMargin);
    }

    public void setOnSlideClickListener(SlideClickListener listener) {
        slideClickListener = listener;
        if (slideAdapter != null) slideAdapter.setSlideClickListener(listener);
    }

    public void setOnScrollRunListener(OnScrollRunListener listener) {
        scrollRunListener = listener;
    }

    private void buildIndicator() {
        if (indicatorLayout != null) {
            removeView(indicatorLayout);
            indicatorLayout = null;
        }
        if (pageAdapter == null || singleSlide || pageAdapter.getCount() < 2) return;
        indicatorLayout = new BannerIndicatorLayout(getContext(), null, null, indicatorStyle, 0xFFFFFFFF, true, 0xFF3D7EFF);
        indicatorLayout.setCount(pageAdapter.getCount());
        if (indicatorBottomMargin >= 0) indicatorLayout.applyLayout(indicatorGravity, indicatorBottomMargin);
        addView(indicatorLayout);
        indicatorLayout.onPageSelected(positionController.toRealPosition(selectedSlide), false);
    }

    private void selectSlide(int slide) {
        if (slideAdapter == null) return;
        // Landing on a looping end slide jumps to the real page it shows.
        if (looping && (slide == 0 || slide == slideAdapter.getItemCount() - 1)
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            slide = positionController.toAdapterPosition(positionController.toRealPosition(slide));
            recyclerView.scrollToPosition(slide);
        }
        selectedSlide = slide;
        if (indicatorLayout != null) {
            indicatorLayout.onPageSelected(positionController.toRealPosition(slide), false);
        }
    }

    private void step() {
        if (scrollRunListener != null) scrollRunListener.onScrollRun();
        if (slideAdapter == null || pageAdapter.getCount() < 2 || singleSlide) return;
        int next = positionController.getNextPosition(selectedSlide);
        recyclerView.smoothScrollToPosition(next);
        selectedSlide = next;
        if (indicatorLayout != null) indicatorLayout.onPageSelected(positionController.toRealPosition(next), false);
    }

    /** A finger on a page holds the timer until it lifts. */
    private boolean onPageTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            start();
        }
        return false;
    }

    private void start() {
        if (running) return;
        running = true;
        handler.postDelayed(stepTask, AnimateIndicator.DURATION);
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(stepTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
