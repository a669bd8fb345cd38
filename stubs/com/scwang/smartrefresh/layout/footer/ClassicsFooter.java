/*
 * Stand-in for SmartRefreshLayout 1.1.x: the classic text footer ("pull up to load more").
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_REFRESHING = "正在刷新...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_FAILED = "加载失败";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    protected String mTextPulling = REFRESH_FOOTER_PULLING;
    protected String mTextRelease = REFRESH_FOOTER_RELEASE;
    protected String mTextLoading = REFRESH_FOOTER_LOADING;
    protected String mTextRefreshing = REFRESH_FOOTER_REFRESHING;
    protected String mTextFinish = REFRESH_FOOTER_FINISH;
    protected String mTextFailed = REFRESH_FOOTER_FAILED;
    protected String mTextNothing = REFRESH_FOOTER_NOTHING;

    protected final TextView mTitleText;
    protected boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DensityUtil.dp2px(50));
        mTitleText = new TextView(context);
        mTitleText.setText(mTextPulling);
        addView(mTitleText);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 1) mTitleText.setTextColor(colors[1]);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (!mNoMoreData) mTitleText.setText(success ? mTextFinish : mTextFailed);
        return 500;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mTitleText.setText(noMoreData ? mTextNothing : mTextPulling);
        return true;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) return;
        switch (newState) {
            case PullUpToLoad:
            case None:
                mTitleText.setText(mTextPulling);
                break;
            case ReleaseToLoad:
                mTitleText.setText(mTextRelease);
                break;
            case Loading:
                mTitleText.setText(mTextLoading);
                break;
            case Refreshing:
                mTitleText.setText(mTextRefreshing);
                break;
            default:
                break;
        }
    }
}
