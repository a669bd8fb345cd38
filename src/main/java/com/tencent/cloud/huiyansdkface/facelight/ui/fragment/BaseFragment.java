/*
 * Base for the SDK's screens. onCreateView inflates a shared frame that holds a title bar and a
 * content container, then calls the subclass's initView, which adds its own layout with
 * addContentView and looks up views with findView and findClickableView. Clicks on views
 * registered through findClickableView arrive at this fragment's onClick, which subclasses may
 * override. Most lifecycle callbacks call a_2 once before and once after the super call.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvilio.sdk.agent.d.a.a_2;
import com.welvilio.sdk.agent.d.a.n;
import com.welvilio.sdk.agent.d.a.x;
import com.tencent.cloud.huiyansdkface.R;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.TitleBar;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Container found in the shared frame. findView and addContentView work only against it, so it
     * stays null until onCreateView has run.
     */
    private LinearLayout contentLayout;
    /**
     * Looked up under contentLayout in onCreateView, so hideTitleBar works only after that lookup.
     */
    private TitleBar titleBar;
    /**
     * Called at the end of onCreateView, after contentLayout and titleBar are set, so
     * implementations can already call addContentView and findView.
     */
    public abstract void initView();

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Inflates the layout with no parent, stretches it to fill contentLayout and appends it.
     * Returns the container, not the inflated view, so callers look up children with findView.
     */
    public View addContentView(int layout) {
        View addContentView = null;
        // This is the inflater saved by onCreateView, so this method must run during or after that
        // call.
        Object currentInflater = inflater;
        if(!(currentInflater instanceof LayoutInflater)) {
            addContentView = inflater.inflate(layout,null);
        } else {
            addContentView = x.h((LayoutInflater)currentInflater,layout,null);
        }
        addContentView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(addContentView);
        return contentLayout;
    }

    /**
     * Searches only under contentLayout and casts unchecked to whatever type the caller assigns. A
     * wrong type fails with ClassCastException at the assignment, and an unknown id gives null.
     */
    public <T> T findView(int id) {
        return (T) contentLayout.findViewById(id);
    }

    /**
     * getResources needs a host activity, so a detached fragment logs an error and gets 0 instead.
     */
    public int getColorRes(int resId) {
        if (isAdded()) {
            return getResources().getColor(resId);
        } else {
            WLogger.e("BaseFragment", "the faceRecordFragment is not attached to Activity");
            return 0;
        }
    }

    /**
     * Like getColorRes, a detached fragment logs an error and gets an empty string instead of the
     * resource.
     */
    public String getStringRes(int resId) {
        if (isAdded()) {
            return getString(resId);
        } else {
            WLogger.e("BaseFragment", "the faceRecordFragment is not attached to Activity");
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        n.h(v,this);
        n.g();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a_2.r(getActivity(), this);
        super.onCreate(savedInstanceState);
        a_2.a(getActivity(), this);
    }
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        a_2.x(getClass().getName());
        // Saved for later addContentView calls made from initView.
        this.inflater = inflater;
        int layout = R.layout.wbcf_base_fragment_layout;
        View onl;
        if(inflater instanceof LayoutInflater) {
            onl = x.i(inflater,layout,container,false);
        } else {
            onl = inflater.inflate(layout, container, false);
        }

        // Must be set before the findView call below, which searches under it.
        contentLayout = onl.findViewById(R.id.wbcf_contain);
        titleBar = findView(R.id.wbcf_title_bar);
        // Runs after both lookups, so the subclass sees a ready frame; anything it adds ends up
        // inside onl.
        initView();
        a_2.k(getClass().getName());
        return onl;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        a_2.s(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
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
    public void onStart() {
        a_2.v(getActivity(), this);
        super.onStart();
        a_2.e(getActivity(), this);
    }

    /**
     * Like findView, but also makes this fragment the view's click listener, so taps reach
     * onClick. An id that isn't found throws NullPointerException here.
     */
    public <T extends View> T findClickableView(int id) {
        T view=findView(id);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        a_2.y(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        a_2.l(getActivity(), this, isVisibleToUser);
    }
}
