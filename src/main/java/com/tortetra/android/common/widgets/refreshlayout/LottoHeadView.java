/*
 * A pull-to-refresh header for SmartRefreshLayout that shows a looping Lottie animation, enlarges
 * it as the user drags, and passes each drag offset to an optional listener. Every constructor
 * runs initView, which builds the single child animation view that the callbacks later scale,
 * start and cancel. The layout calls onMoving repeatedly while the header is pulled,
 * onStateChanged to start playback and onFinish to stop it.
 */
package com.tortetra.android.common.widgets.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.tortetra.android.common.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class LottoHeadView extends LinearLayout implements RefreshHeader {

    private LottieAnimationView animationView;
    private HeaderMovingListener movingListener;


    public LottoHeadView(Context context) {
        super(context);
        initView(context);
    }

    public LottoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LottoHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Centres the child, gives the header full width and content height, and sets a 60 dp minimum
     * height, which DensityUtil converts to pixels.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.transparent);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        animationView = new LottieAnimationView(context);
        animationView.setAnimation("reflshs.json");
        // With an infinite repeat count the animation keeps looping until onFinish cancels it.
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        addView(animationView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setMinimumHeight(DensityUtil.dp2px(60));
    }

    /**
     * 依据拉动比率对图片进行缩放
     *
     * @param moveRate 拉动比率:从0增加
     */
    protected void applyScale(float moveRate) {
        // Scale grows linearly with the pull: 0 gives 1.0, 0.6 gives 1.2, a full pull of 1 gives
        // about 1.33, and overscroll past 1 keeps growing it.
        float scale = 1 + moveRate / 3;
        animationView.setScaleX(scale);
        animationView.setScaleY(scale);
    }


    /**
     * 以下为RefreshHeader接口实现
     */

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Reported to the refresh layout so it knows how to size the header while it is pulled.
        return SpinnerStyle.Scale;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    /**
     * 手指拖动下拉（会连续多次调用，添加缩放逻辑）
     *
     * @param isDragging      是否是拖动过程中
     * @param percent        拉动比率：理论范围[0, 1+]
     * @param offset        偏移量：Header已偏移的高度(px = [0, height])
     * @param headerHeight  Header的高度(px)
     * @param extendHeight  用户定义的最大拉动高度(px = headerHeight * DragRate)
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        // Scaling happens before the listener call, so the listener sees the header already
        // resized; the listener stays null until one is set.
        applyScale(percent);
        if (movingListener!=null){
            movingListener.onMove(offset,headerHeight,extendHeight);
        }
    }


    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    /**
     * 松开手指（开始执行）
     *
     * @param layout RefreshLayout
     * @param height Header高度
     * @param extendHeight 最大可拉动高度
     */
    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Stops the loop started in onStateChanged; the 100 is returned to the layout as the
        // finish delay in milliseconds.
        animationView.cancelAnimation();
        return 100;
    }


    /**
     * 状态改变（调整动画）
     *
     * @param layout SmartRefreshLayout
     * @param oldState SmartRefreshLayout的旧状态
     * @param newState SmartRefreshLayout的新状态
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Playback starts when the layout returns to None or enters PullDownToRefresh. Other
        // states leave the animation as it is, so it keeps looping through the refresh until
        // onFinish.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                animationView.playAnimation();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * Replaces any earlier listener; passing null stops the per-move callbacks.
     */
    public void setHeaderMovingListener(HeaderMovingListener listener){
        movingListener=listener;
    }

    /**
     * Receives the raw pixel values from onMoving: the current offset, the header height and the
     * maximum drag height.
     */
    public  interface HeaderMovingListener{
        void onMove(int offSet,int height,int extendHeight);
    }
}
