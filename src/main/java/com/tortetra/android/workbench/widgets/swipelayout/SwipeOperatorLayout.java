package com.tortetra.android.workbench.widgets.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row whose content (second child) slides left to reveal the operator panel (first child)
 * lying behind it at the right edge. Drag states: 0 closed, 1 closing, 2 open, 3 opening,
 * 4 dragging.
 */
public class SwipeOperatorLayout extends ViewGroup {

    public interface DragStateListener {
        void onDragStateChanged(int state);
    }

    static final int CLOSED = 0, CLOSING = 1, OPEN = 2, OPENING = 3, DRAGGING = 4;

    private final ViewDragHelper dragHelper;
    private DragStateListener listener;
    private boolean lockDrag;
    private boolean opened;
    /** An open or close asked for before the row had its size; applied at the next layout. */
    private boolean pendingLayout;
    private int state = CLOSED;

    public SwipeOperatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return !lockDrag && child == content();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-operWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return operWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                boolean open = xvel < 0 || (xvel == 0 && child.getLeft() < -operWidth() / 2);
                slide(open, true);
            }

            @Override
            public void onViewDragStateChanged(int dragState) {
                if (dragState == ViewDragHelper.STATE_DRAGGING) {
                    setState(DRAGGING);
                } else if (dragState == ViewDragHelper.STATE_IDLE) {
                    setState(content().getLeft() == 0 ? CLOSED : OPEN);
                }
            }
        });
    }

    private View content() {
        return getChildAt(1);
    }

    private int operWidth() {
        return getChildAt(0).getMeasuredWidth();
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onDragStateChanged(newState);
            }
        }
    }

    private void slide(boolean open, boolean animate) {
        opened = open;
        if (getWidth() == 0) {
            pendingLayout = true;
            setState(open ? OPEN : CLOSED);
            return;
        }
        int target = open ? -operWidth() : 0;
        if (animate && dragHelper.smoothSlideViewTo(content(), target, content().getTop())) {
            setState(open ? OPENING : CLOSING);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            content().offsetLeftAndRight(target - content().getLeft());
            setState(open ? OPEN : CLOSED);
        }
    }

    public void open(boolean animate) {
        slide(true, animate);
    }

    public void close(boolean animate) {
        slide(false, animate);
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean needsRelayout() {
        return pendingLayout;
    }

    /** Stops a running slide so a recycled row is bound at rest. */
    public void prepareForBind() {
        dragHelper.abort();
    }

    public void setDragStateChangeListener(DragStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = Math.max(getChildAt(0).getMeasuredHeight(), content().getMeasuredHeight());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View oper = getChildAt(0);
        oper.layout(width - oper.getMeasuredWidth(), 0, width, oper.getMeasuredHeight());
        int left = state == DRAGGING || state == OPENING || state == CLOSING
                ? content().getLeft() : (opened ? -oper.getMeasuredWidth() : 0);
        content().layout(left, 0, left + content().getMeasuredWidth(), content().getMeasuredHeight());
        pendingLayout = false;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !lockDrag && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }
}
