/*
 * A SmartRefreshLayout preloaded with LottoHeadView and MyFooter, which routes refresh and
 * load-more gestures to a RefreshLoadCallback after a network check. Each gesture records its kind
 * in refreshType, so that finishLoading later closes the matching indicator. A callback that is a
 * RefreshPresenter receives this layout, which lets it call finishLoading and setNoMoreData when
 * its request ends.
 */
package com.tortetra.android.common.widgets.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.R;
import com.tortetra.android.common.base.RefreshPresenter;
import com.tortetra.android.common.n.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.ref.WeakReference;

public class MySmartRefreshLayout extends SmartRefreshLayout implements NoMoreDataCallback {

    /**
     * 该值用作记录刷新类型是加载更多还是重新刷新。
     * 具体值代表的内容由其内容设置.代表他完成刷新后
     * 该finished哪一种。
     */
    int refreshType=1;

    public MySmartRefreshLayout(Context context) {
        super(context);
        initRefreshViews();
    }

    public MySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRefreshViews();
    }

    public MySmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRefreshViews();
    }

    private void clearAllViews(){
        removeAllViews();
    }

    private void initRefreshViews() {

        // Each WeakReference is read back at once, so the layout receives the new footer and
        // header directly.
        setRefreshFooter(new WeakReference<RefreshFooter>(new MyFooter(getContext())).get());
        setRefreshHeader(new WeakReference<RefreshHeader>(new LottoHeadView(getContext())).get());

    }

    @Override
    public void setNoMoreData(boolean finished) {
        // True ends the current load and marks that there is no more data; false clears that mark
        // so load-more can fire again.
        if (finished){
            finishLoadMoreWithNoMoreData();
        }else {
            resetNoMoreData();
        }
    }
    /**
     * 根据刷新类型结束加载更多或刷新
     */
    public void finishLoading(){
        // Value 2 ends a load-more and 1 ends a refresh; any other value ends neither.
        if(refreshType==2)
        finishLoadMore();
        if (refreshType==1)
        finishRefresh();
    }

    public void setMyOnLoadMoreListener(RefreshLoadCallback callback){
        // A null callback removes every child view, including the header and footer, and installs
        // no listener.
        if (callback==null){
            clearAllViews();
            return;
        }
        if (callback instanceof RefreshPresenter){
            ((RefreshPresenter) callback).setRefreshLayout(this);
        }
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The kind is recorded first, so the finishLoading below, or a later one from the
                // presenter, closes the footer.
                refreshType=2;
                // With no network the load-more ends at once and the callback is not called.
                if (!NetworkUtils.isNetworkConnected()){
                    ToastUtils.setView(R.layout.toast_custom_view);
                    ToastUtils.setGravity(Gravity.BOTTOM,0,0);
                    ToastUtils.show(""+getResources().getString(R.string.no_net));
                    finishLoading();
                    return;
                }
                callback.onLoadMoreRequested();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshType=1;
                // Unlike load-more, an offline refresh shows the toast and still calls
                // onRefreshRequested, which leaves ending the refresh to the presenter.
                if (!NetworkUtils.isNetworkConnected()){
                    ToastUtils.setView(R.layout.toast_custom_view);
                    ToastUtils.setGravity(Gravity.BOTTOM,0,0);
                    ToastUtils.show("网络未连接，请检测网络!");
                }
                callback.onRefreshRequested();
            }
        });
    }

}
