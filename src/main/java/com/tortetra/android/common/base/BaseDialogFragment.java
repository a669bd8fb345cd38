/*
 * Base dialog fragment that sizes and animates its window and inflates its content once per view
 * lifetime. Subclasses call initWindow or getBinding from onCreateView. Both first configure the
 * dialog window through setWindow, then reuse a cached root view or binding, and finally make the
 * window background transparent. onDestroyView drops the cache, so the next view creation inflates
 * again. show adds the fragment without the back stack and tolerates state loss.
 */
package com.tortetra.android.common.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.welvilio.sdk.agent.d.a.a_2;
import com.welvilio.sdk.agent.d.a.x;
import com.tortetra.android.common.R;

import java.util.Objects;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Holds the simple class name once the fragment is attached or shown, and is used as the
     * fragment tag by show(FragmentManager).
     */
    private String TAG = "";

    protected View mView;

    private ViewDataBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        TAG = getClass().getSimpleName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
        binding=null;
    }

    /**
     * Relies on getDialog() being non-null, so it must run once the dialog exists, such as from
     * onCreateView; FEATURE_NO_TITLE also has to be requested before the dialog's content is
     * added.
     */
    protected void setWindow(int gravity) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();
        // Zero decor padding keeps the MATCH_PARENT width from being inset by the window's default
        // padding.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // isFull() chooses the height: true fills the screen and false wraps the content, while
        // the width always fills.
        if (isFull()) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        lp.gravity = gravity;
        // setAnim() returning -1 means no custom animation and falls back to BottomToTopAnim; any
        // other value is used as the window animation style.
        if (setAnim() != -1) {
            lp.windowAnimations = setAnim();
        } else {
            lp.windowAnimations = R.style.BottomToTopAnim;
        }
        dialogWindow.setAttributes(lp);
        // A ColorDrawable made without a colour is transparent and replaces the default dialog
        // frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
    }

    protected int setAnim() {
        return -1;
    }

    /**
     * 初始化dataBinding方式
     * @param inflater inflater
     * @param container container
     * @param gravity gravity
     * @param layoutId layoutId
     * @return ViewDataBinding
     */
    protected ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container, int gravity, int layoutId) {
        setWindow(gravity);

        // The binding is inflated only while none is cached; onDestroyView clears it, so a new
        // view lifetime inflates afresh while repeated calls in the same lifetime return the same
        // binding.
        if (binding == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), layoutId, container, false);

        }
        // requireNonNull throws NullPointerException if the dialog has no window at this point.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return binding;
    }

    /**
     * 初始化View方式
     * @param inflater inflater
     * @param container container
     * @param gravity gravity
     * @param layoutId layoutId
     * @return 根View
     */
    protected View initWindow(LayoutInflater inflater, ViewGroup container, int gravity, int layoutId) {
        setWindow(gravity);

        if (mView == null) {

            if (inflater instanceof LayoutInflater) {
                mView = x.i(inflater, layoutId, container, false);
            } else {
                mView = inflater.inflate(layoutId, container, false);
            }
        } else {
            // A view can have only one parent, and adding the cached view while it is still
            // attached to its old container throws IllegalStateException, so it is detached before
            // being returned.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }

        // ButterKnife is bound on every call, including when the cached view is reused.
        ButterKnife.bind(this, mView);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mView;
    }

    protected boolean isFull() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a_2.r(getActivity(), this);
        super.onCreate(savedInstanceState);
        a_2.a(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        a_2.y(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        a_2.l(getActivity(), this, isVisibleToUser);
    }

    public void show(FragmentManager manager) {
        // Using the simple class name as the tag means two instances of the same dialog class
        // share one tag.
        TAG = getClass().getSimpleName();
        show(manager, TAG);
    }

    /**
     * Adds the dialog with a transaction that does not go on the back stack, so a dismiss leaves
     * no entry behind. An IllegalStateException is printed, and the dialog is simply not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();

            ft.add(this, tag);
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state, with the cost that the addition may not survive a state restore.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
    }
}
