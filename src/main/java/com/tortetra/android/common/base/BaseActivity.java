/*
 * Base activity that runs a fixed setup sequence in onCreate and reports lifecycle events to
 * MPTracker. onCreate requests content transitions, then either inflates a layout id or calls the
 * data-binding hook. It then applies the full-screen status bar, passes intent extras to
 * eventBundle and builds the presenter, and finally calls initView, initData and initListener in
 * that order. The presenter it creates is detached in onDestroy. A touch that goes down outside a
 * focused EditText hides the soft keyboard, and helper methods fill the shared title bar views
 * when the layout contains them.
 */
package com.tortetra.android.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.transition.Explode;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.welvilio.sdk.agent.d.a.a_2;
import com.tortetra.android.common.R;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.utils.theme.ThemeManager;
import com.mpaas.mas.adapter.api.MPTracker;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate only after setContentView, initDataBinding and eventBundle have run, so
     * it is still null inside those steps.
     */
    protected Context mContext;

    /**
     * Mvc中的P 由子类实现
     */
    private BasePresenter mPresenter;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first contact of a gesture is checked, so the keyboard test runs once per touch
        // rather than for every move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            hideKeyboard(ev, v, this);

        }
        // The event is always passed on, so hiding the keyboard never swallows the touch that
        // caused it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hook method to fit system windows, override to adjust
     */
    protected void fitSystemWindow(boolean fit) {

        // With fit true the content is laid out under a transparent status bar; where coloured
        // status bars are unsupported, a translucent black (0x55000000, alpha 85 of 255, about one
        // third opaque) is set instead.
        if (fit) {
            StatusBarHelper.setStatusBarTransparent(this, true);

            StatusBarHelper.setLayoutFullScreen(this);

            if (!StatusBarHelper.isStatusBarColorSupported(this, true)) {
                StatusBarHelper.setStatusBarColor(this, 0x55000000);
            }
        } else {

            // With fit false the colour depends on the day-night theme: dayNightGray in day-night
            // mode whichever support branch is taken, otherwise transparent where coloured status
            // bars are unsupported and white where they are.
            StatusBarHelper.setStatusBarTransparent(this, false);
            if (!StatusBarHelper.isStatusBarColorSupported(this, true)) {
                if (ThemeManager.getInstance().isDayNight()){
                    StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.dayNightGray));
                }else {
                    StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.transparent));
                }

            } else {

                if (ThemeManager.getInstance().isDayNight()){
                    StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.dayNightGray));
                }else {
                    StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.white));
                }
            }
        }
    }


    public int getStatusBarHeight() {
        // getIdentifier returns 0 when the system defines no status_bar_height dimen, and
        // getDimensionPixelSize then throws Resources.NotFoundException, so callers get an
        // exception rather than zero on such a system.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    public void hideKeyboard(MotionEvent ev, View v, Activity a) {
        try {
            // Only a focused EditText is considered; any other focused view, or none, leaves the
            // keyboard as it is.
            if ((v != null) && (v instanceof EditText)) {
                int location[] = {0, 0};
                // The view's box is its window position plus its size; for an EditText at (100,
                // 200) that is 300 by 80, x runs from 100 to 400, and a touch with raw x 50 falls
                // outside and hides the keyboard.
                v.getLocationInWindow(location);
                int mleft = location[0];
                int mtop = location[1];
                int mRight = mleft + v.getWidth();
                int mBottom = mtop + v.getHeight();
                if ((ev.getRawX() < mleft || ev.getRawX() > mRight || ev.getY() < mtop || ev.getRawY() > mBottom)) {
                    IBinder token = v.getWindowToken();
                    InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and ignored, and the touch is still dispatched afterwards.
            e.printStackTrace();
        }

    }

    public void hideSoftInput() {
        // peekDecorView returns null when the window's decor has not been created yet, in which
        // case there is no window token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard however it was shown, unlike the HIDE_NOT_ALWAYS used in
            // hideKeyboard.
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 初始化统一的返回操作
     */

    public void initCommonBack() {
        // Each title bar helper looks up its view by a fixed id and does nothing when the current
        // layout lacks it, so a subclass without the shared header can call them without effect.
        View view = findViewById(R.id.cmn_head_back);
        if (view != null) {
            // The back button finishes the activity through onBackClick, which goes through this
            // class's finish override rather than onBackPressed.
            view.setOnClickListener((v) -> onBackClick(v));
        }
    }

    /**
     * 设置统一的标题
     *
     * @param title 标题
     */
    public void setCommonTitle(String title) {
        TextView view = findViewById(R.id.cmn_head_title);
        if (view != null) {
            view.setText(title);
        }
    }

    public void setCommonTitleBarBg(@DrawableRes int resId) {
        View view = findViewById(R.id.cmn_head_title_bar_bg);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public void initImmerTitleBar(boolean canImmer, @DrawableRes int resId) {
        View view = findViewById(R.id.cmn_head_bg);
        if (view != null) {
            // The bar height is title_bar_height plus the status bar height when canImmer is true;
            // with a 144 px title bar and a 72 px status bar that gives 216 px, or 144 px when
            // canImmer is false.
            int height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            int status_height = 0;
            if (canImmer) status_height = getStatusBarHeight();
            // The new RelativeLayout params replace whatever params the view had, so margins and
            // layout rules set in XML are dropped and the width becomes match_parent.
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height + status_height));
            view.setBackgroundResource(resId);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        a_2.w(getClass().getName());
        // requestFeature must be called before any content is set, so the transition feature and
        // the Explode enter and exit transitions are installed ahead of super.onCreate and
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setEnterTransition(new Explode());
        getWindow().setExitTransition(new Explode());
        super.onCreate(savedInstanceState);
        try {

            // A layout id of -1 means the subclass sets up its own content in initDataBinding;
            // ButterKnife is bound only on the layout-id path.
            if (getLayoutId() != -1) {
                setContentView(getLayoutId());
                ButterKnife.bind(this);
            } else {
                initDataBinding();
            }

            // Every activity starts full screen with a transparent status bar; a subclass can call
            // fitSystemWindow(false) later, for example in initView, to switch to a coloured bar.
            fitSystemWindow(true);

            // eventBundle runs before createPresenter and the init hooks, so values read from the
            // extras are available when the presenter and views are set up.
            if (getIntent() != null && getIntent().getExtras() != null) {
                eventBundle(getIntent().getExtras());
            }

            mContext = this;

            mPresenter = createPresenter();

            initView();

            initData();

            initListener();

            MPTracker.onActivityCreate(this);

        } catch (Exception e) {
            // An exception from any step or subclass hook is printed and the remaining steps are
            // skipped, so the activity stays open with its setup only partly done instead of
            // crashing.
            e.printStackTrace();

        }
        a_2.j(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached after super.onDestroy, which drops its view reference and
        // disposes its subscriptions.
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.detachView();
        }

        // Each MPTracker call is wrapped, so a tracking failure is printed and does not break the
        // lifecycle callback.
        try {
            MPTracker.onActivityDestroy(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        a_2.p(getClass().getName());
        super.onPause();
        try {
            MPTracker.onActivityPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        a_2.f(getClass().getName());
    }

    @Override
    protected void onResume() {
        a_2.q(getClass().getName());
        super.onResume();
        try {
            MPTracker.onActivityResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        a_2.h(getClass().getName());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            MPTracker.onActivityWindowFocusChanged(this, hasFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mvc中的P getter方法
     *
     * @return BasePresenter
     */
    protected BasePresenter createPresenter() {
        // Null means no presenter; a subclass that returns one has it stored in onCreate and
        // detached in onDestroy.
        return null;
    }

    /**
     * fetch Intent Extras
     *
     * @param bundle bundle
     */
    protected void eventBundle(Bundle bundle) {
    }

    /**
     * 获取布局文件
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化dataBinding
     */
    protected void initDataBinding() {

    }

    /**
     * 初始化View
     */
    protected void initView() {

    }

    /**
     * 处理相关数据逻辑
     */
    protected void initData() {

    }

    /**
     * 初始化监听
     */
    protected void initListener() {

    }

    @Override
    public void finish() {
        super.finish();
        a_2.m(getClass().getName());
    }

    @Override
    public void onRestart() {
        a_2.n(getClass().getName());
        super.onRestart();
        a_2.g(getClass().getName());
    }

    @Override
    public void onStart() {
        a_2.o(getClass().getName());
        super.onStart();
        a_2.i(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        a_2.z();
    }

    public void setStatusBarLight(boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M), so on older versions the call
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            // Only the light-status-bar bit is changed; the other visibility flags read from the
            // decor view are kept.
            int ui = decor.getSystemUiVisibility();
            if (light) {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        }
    }
}
