/*
 * Base fragment that inflates its layout once per view lifetime, runs fixed setup hooks on each
 * fresh inflation, and turns visibility changes into first-visible and visibility callbacks.
 * onAttach stores the host activity and passes arguments to eventBundle. onCreateView creates the
 * presenter, inflates and binds the root view, and then calls initView, afterViewCreated, initData
 * and initListener. setUserVisibleHint and onHiddenChanged both feed dispatchVisibility, which
 * shares the firstLoad and visible flags with them. onDestroyView clears the root view and
 * detaches the presenter.
 */
package com.tortetra.android.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.welvilio.sdk.agent.d.a.a_2;
import com.welvilio.sdk.agent.d.a.n;
import com.welvilio.sdk.agent.d.a.x;
import com.tortetra.android.common.R;

/**
 * Description 自定义Fragment 基类
 */

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * 是否第一次加载
     */
    public boolean firstLoad = true;
    /**
     * Mvc中的P  由子类实现
     */
    private BasePresenter presenter;

    /**
     * Null before the first onCreateView and after onDestroyView; setCommonTitle,
     * setCommonTitleBarBg and initImmerTitleBar dereference it, so they must be called only while
     * the view exists.
     */
    protected View rootView;
    protected Activity activity;
    private String className = getClass().getSimpleName();
    /**
     * The last visibility reported through setUserVisibleHint or onHiddenChanged; it starts false,
     * so a hide before any show reports nothing.
     */
    private boolean visible;

    public BaseFragment() {

    }

    private void dispatchVisibility(boolean visibility) {
        // Visibility events that arrive before the view exists are dropped here, but the callers
        // still record them in visible afterwards.
        if (rootView == null) return;
        // firstLoad is never reset, so onFirstVisible runs once per fragment instance even if the
        // view is later destroyed and recreated.
        if (firstLoad && visibility) {
            onFirstVisible();
            firstLoad = false;
        }
        if (visibility) {
            // Callers record visible only after dispatching, so the "was visible" test in the hide
            // branch sees the previous value and a hide from setUserVisibleHint or onHiddenChanged
            // reports false.
            visible = true;
            onVisibilityChanged(true);
        } else {

            // For example, setUserVisibleHint(true), then false, then false gives
            // onVisibilityChanged(true), then onVisibilityChanged(false), then nothing; every
            // show, by contrast, calls onVisibilityChanged(true) again.
            if (visible) {
                visible = false;
                onVisibilityChanged(false);
            }
        }
    }

    /**
     * 设置统一的标题
     *
     * @param title 标题
     */
    public void setCommonTitle(String title) {
        TextView view = rootView.findViewById(R.id.cmn_head_title);
        if (view != null) {
            view.setText(title);
        }
    }

    public void setCommonTitleBarBg(@DrawableRes int resId) {
        View view = rootView.findViewById(R.id.cmn_head_title_bar_bg);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the context the fragment is attached to is not
        // an Activity.
        activity = (Activity) context;
        // eventBundle runs at attach time, before onCreate and onCreateView, so argument values
        // are ready when the presenter and views are built.
        if (getArguments() != null) {
            eventBundle(getArguments());
        }

    }

    @Override
    public void onClick(View v) {
        n.h(v, this);
        // Clicks reach onViewClick with the view id only for views that registered this fragment
        // as their listener.
        onViewClick(v.getId());
        n.g();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a_2.r(getActivity(), this);
        super.onCreate(savedInstanceState);
        a_2.a(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        a_2.x(getClass().getName());
        // A new presenter is created on every onCreateView, including when the cached root view is
        // reused.
        presenter = createPresenter();
        // Setup hooks run only when a root view is inflated; a repeat call in the same view
        // lifetime just detaches the cached view from its old parent, because a view that has a
        // parent cannot be added to another container.
        if (rootView == null) {
            int layoutId = getLayoutId();
            if (inflater instanceof LayoutInflater) {
                rootView = x.i(inflater, layoutId, container, false);
            } else {
                rootView = inflater.inflate(layoutId, container, false);
            }
            // Views are bound before initView, so the hooks, in the order initView,
            // afterViewCreated, initData and initListener, all see bound fields.
            ButterKnife.bind(this, rootView);
            initView();
            afterViewCreated(rootView);
            initData();
            initListener();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        View view = rootView;
        a_2.k(getClass().getName());
        return view;
    }


    /**
     * 初始化View 后 使用
     *
     * @param view 视图
     */
    protected void afterViewCreated(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes the next onCreateView inflate and run the setup hooks again; the
        // presenter detached here is replaced on that next call.
        rootView = null;
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        a_2.s(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        // hidden is inverted because dispatchVisibility takes visibility, and visible is updated
        // only after dispatching.
        dispatchVisibility(!hidden);
        visible = !hidden;
        a_2.b(getActivity(), this, hidden);
    }

    @Override
    public void onPause() {
        a_2.t(getActivity(), this);
        super.onPause();
        a_2.c(getActivity(), this);
    }

    @Override
    public void onResume() {
        a_2.u(getActivity(), this);
        super.onResume();
        a_2.d(getActivity(), this);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        a_2.y(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility(isVisibleToUser);
        visible = isVisibleToUser;
        a_2.l(getActivity(), this, isVisibleToUser);
    }

    /**
     * 初始化View
     */
    protected void initView() {

    }

    /**
     * when fragment visible first time,can use lazy load
     */
    protected void onFirstVisible() {


    }

    /**
     * when this fragment is visible or no longer visible
     */
    protected void onVisibilityChanged(boolean visible) {

    }

    /**
     * manage click event give up to children
     *
     * @param id view id
     */
    protected void onViewClick(int id) {

    }

    /**
     * 初始化点击
     */
    public void initListener() {

    }

    /**
     * 处理相关数据逻辑
     */
    public void initData() {

    }

    @Override
    public void onStart() {
        a_2.v(getActivity(), this);
        super.onStart();
        a_2.e(getActivity(), this);
    }

    /**
     * Hook method when onCreateView called,should return the layout id of this fragment
     *
     * @return layoutId
     */
    protected abstract int getLayoutId();

    /**
     * Mvc中的P getter方法
     *
     * @return BasePresenter
     */
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * fetch bundle arguments
     *
     * @param bundle bundle
     */
    protected void eventBundle(Bundle bundle) {
    }


    public int getStatusBarHeight() {
        // Throws Resources.NotFoundException on a system that defines no status_bar_height dimen,
        // since the identifier lookup then yields 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    public void initImmerTitleBar(boolean canImmer, @DrawableRes int resId) {
        View view = rootView.findViewById(R.id.cmn_head_bg);
        if (view != null) {
            // As in the activity version, the height is title_bar_height plus the status bar
            // height when canImmer is true, and the new RelativeLayout params replace any set in
            // XML.
            int height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            int status_height = 0;
            if (canImmer) status_height = getStatusBarHeight();
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height + status_height));
            view.setBackgroundResource(resId);
        }
    }
}
