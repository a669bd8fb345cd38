/*
 * Hosts the home screen's bottom-tab pager. initData builds the tab list from JSON cached under
 * "AppHomeIconData", or from HomeTabDataBean.getData() when that is empty, and creates one
 * fragment per recognized tab type. It then calls init, which wires the pager to the TabLayout and
 * gives each tab a custom view. The tab listener restyles tabs as the selection changes. EventBus
 * events switch tabs by type, or recolor the selected tab after a theme-color change. tabBeans is
 * read by tab position everywhere, so tab views, styling and type lookups all depend on positions
 * matching the pager's tabs.
 */
package com.pelvevo.homemoudle.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvilio.sdk.agent.d.a.i_2;
import com.welvilio.sdk.agent.d.a.x;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.utils.CustomViewPager;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.CommonUtils;
import com.tortetra.android.common.utils.SharedPrefs;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.homemoudle.AdManager;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.ad.AdDialog;
import com.pelvevo.homemoudle.adapter.HomeTabPagerAdapter;
import com.pelvevo.homemoudle.bean.HomeTabDataBean;
import com.pelvevo.homemoudle.bean.event.HomeChangePageBean;
import com.pelvevo.homemoudle.fragment.HomeConsultFragment;
import com.pelvevo.homemoudle.fragment.HomeFragment;
import com.pelvevo.homemoudle.fragment.MineFragment;
import com.pelvevo.homemoudle.fragment.HomeServerFragment;
import com.pelvevo.homemoudle.presenter.MessagePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Tab definitions indexed by tab position; replaced as a whole when a theme-color event
     * reloads the icons.
     */
    private List<HomeTabDataBean> tabBeans;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * One fragment per recognized tab type, in tabBeans order; this same list is handed to the
     * pager adapter in init.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private MessagePresenter messagePresenter;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press, so that
     * press always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * A back press shows a toast and records the time, and a second press within intervalMillis
     * finishes the activity. With 2000 ms, presses at t=10000 and t=11500 exit, since 1500 < 2000.
     * Presses at t=10000 and t=12500 show the toast again and reset the timer, since 2500 >= 2000.
     */
    private void handleBackPress(long intervalMillis) {
        if (System.currentTimeMillis() - lastBackPressTime >= intervalMillis) {
            ToastHelper.showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Calls the app service's handle once right away and again 5000 ms later through a Handler on
     * the current thread's looper.
     */
    private void scheduleStartupTask() {
        AppContext.getInstance().getAppService().handle(this, null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppContext.getInstance().getAppService().handle(MainActivity.this, null);
            }
        }, 5000);
    }

    /**
     * Linear search that returns the position of the first tab whose type equals the argument, or
     * -1 if tabBeans is empty or nothing matches.
     */
    private int findTabIndexByType(String type) {
        if (!CommonUtils.isCollectionEmpty(tabBeans)) {
            for (int i = 0; i < tabBeans.size(); i++) {
                if (tabBeans.get(i).getType().equals(type)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Creates the presenter only if it is still null; initView normally sets it first, so this
     * usually returns that instance.
     */
    public MessagePresenter getMessagePresenter() {
        if (messagePresenter == null) {
            messagePresenter = new MessagePresenter();
        }
        return messagePresenter;
    }

    /**
     * Returns early unless AdManager.isAdShown() is true; otherwise it passes the index ad image
     * URL to a new AdDialog and shows it.
     */
    private void showAdDialog() {
        AdManager adManager = AdManager.INSTANCE;
        if (!adManager.isAdShown())
            return;
        String adData = adManager.getIdxAdImageUrl();
        if (adData == null && TextUtils.isEmpty(adData) && !adManager.hasImageUrl())
            return;
        AdDialog adDialog = new AdDialog(this, adData);
        adDialog.show();
    }

    /**
     * Switches a tab between its selected and unselected look. Local tabs use resource icons.
     * Remote tabs load getCover when selected and getActiveCover otherwise. Selected text takes
     * the user module's theme color, and a selection is also tracked as a bottom-navigation button
     * click. Any exception, such as a position outside tabBeans, is printed and ignored.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        try {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView name = customView.findViewById(R.id.tv_name);
                ImageView icon = customView.findViewById(R.id.iv_icon);
                HomeTabDataBean bean = tabBeans.get(tab.getPosition());
                if (bean.isLocalData()) {
                    icon.setImageResource(isSelected ? bean.getLocalSelectIcon() : bean.getLocalIcon());
                }else {
                    ImageLoader2.getInstance().loadImageWithPlaceholder(mContext, isSelected ? bean.getCover() : bean.getActiveCover(), icon);
                }
                name.setTextColor(isSelected ? AppContext.getInstance().getUserModule().getThemeColor() : getResources().getColor(R.color.home_72788E));
                if (isSelected) {
                    EventTracker.trackButtonClick(bean.getBtnName(), "底部导航");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires fragments and tabBeans to be filled first, as initData does before calling it.
     */
    private void init() {
        HomeTabPagerAdapter pagerAdapter = new HomeTabPagerAdapter(getSupportFragmentManager(), fragments, tabBeans);
        viewPager.setScanScroll(false);
        viewPager.setSmoothScrool(false);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the fragment count keeps every page alive, so switching tabs never
        // destroys and recreates a fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        //关联viewpage
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager creates the tabs from the adapter, so custom views can only be
        // attached after it; each view is built from the tabBeans entry at the same position.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(createTabView(i));
            }
        }
    }

    /**
     * Builds a tab view from the item layout with the unselected icon by default. Position 0 is
     * styled as selected because the pager starts on the first page.
     */
    public View createTabView(int position) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflate;
        // inflation goes through the monitoring SDK's wrapper
        if (!(inflater instanceof LayoutInflater)) {
            inflate = inflater.inflate(R.layout.home_item_home_tab, null);
        } else {
            inflate = x.h(inflater, R.layout.home_item_home_tab, null);
        }
        TextView name = inflate.findViewById(R.id.tv_name);
        ImageView icon = inflate.findViewById(R.id.iv_icon);
        HomeTabDataBean bean = tabBeans.get(position);
        name.setText(bean.getName());
        if (bean.isLocalData()) {
            icon.setImageResource(bean.getLocalIcon());
        }else {
            ImageLoader2.getInstance().loadImageWithPlaceholder(this, bean.getActiveCover(), icon);
        }
        if (position == 0) {
            HomeTabDataBean tabBean = tabBeans.get(position);
            if (tabBean.isLocalData()) {
                icon.setImageResource(tabBean.getLocalSelectIcon());
            }else {
                ImageLoader2.getInstance().loadImageWithPlaceholder(this, tabBeans.get(position).getCover(), icon);
            }
            name.setTextColor(AppContext.getInstance().getUserModule().getThemeColor());
        }
        return inflate;
    }

    /**
     * Moves the pager to the tab of the given type, and the tab listener then restyles the old and
     * new tabs; an unknown type leaves the page unchanged.
     */
    public void selectTabByType(String type) {
        int index = findTabIndexByType(type);
        if (findTabIndexByType(type) != -1) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        super.initData();
        // Server-provided tab definitions cached as JSON take precedence; an empty or missing
        // value falls back to the built-in list.
        String appHomeIconData = SharedPrefs.getInstance(BaseApp.appContext).getString("AppHomeIconData", "");
        if (!TextUtils.isEmpty(appHomeIconData))
            tabBeans = (List<HomeTabDataBean>) i_2.f(new Gson(),appHomeIconData, new TypeToken<List<HomeTabDataBean>>(){}.getType());
        else tabBeans = HomeTabDataBean.getData();
        for (HomeTabDataBean bean : tabBeans) {
            String type = bean.getType();
            // Only types "1" to "4" produce a fragment; any other type adds none, so fragments can
            // end up shorter than tabBeans.
            switch (type) {
                case "1":
                    fragments.add(HomeFragment.newInstance());
                    break;
                case "2":
                    fragments.add(HomeServerFragment.newInstance());
                    break;
                case "3":
                    fragments.add(HomeConsultFragment.newInstance());
                    break;
                case "4":
                    fragments.add(MineFragment.newInstance());
                    break;
            }
        }
        // The pager and tab views are set up before the startup task, the update check and the ad
        // dialog run.
        init();
        scheduleStartupTask();
        AppContext.getInstance().getUpdateService().checkUpdate(this);
        showAdDialog();

    }

    @Override
    protected void initListener() {
        super.initListener();
        // onTabReselected is left empty, so tapping the current tab again does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        BaseApp.isOpenMainActivity = true;
        //状态栏颜色
        StatusBarHelper.setDarkMode(this, false);
        messagePresenter = new MessagePresenter();
        tabLayout = findViewById(R.id.tab_main);
        viewPager = findViewById(R.id.vp_main);
        // Pairs with the unregister in onDestroy; both onEvent methods receive events only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // messagePresenter is set in initView, so it is non-null here unless initView never ran.
        messagePresenter.detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData response) {
        // Code 10013 carries a HomeChangePageBean, and only a home type of "3" switches tabs. A
        // payload of another class throws ClassCastException, which is caught and printed.
        if (response.getCode() == 10013) {
            try {
                HomeChangePageBean pageBean = (HomeChangePageBean) response.getData();
                if (pageBean != null && TextUtils.equals(pageBean.getHomeType(), "3")) {
                    selectTabByType("3");
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.getCode() == 10014) {
            try {
                String time = (String) response.getData();
                selectTabByType("2");
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the default behavior is replaced by the two-press exit with a
        // 2000 ms window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress(2000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String key) {
        // On a theme-color change, the selected tab's text is recolored at once. Its icon is
        // reloaded only after loadHomeIcons succeeds, which re-reads the same cached JSON that
        // initData uses.
        if (key != null && key.equals("app_pri_color_change")) {
            try {
                if (tabLayout != null) {
                    // The position and view are captured now, so the callback updates this tab's
                    // view even if the selection changes before the response arrives.
                    int mCurrentPosition = tabLayout.getSelectedTabPosition();
                    View selectView = tabLayout.getTabAt(mCurrentPosition).getCustomView();
                    getMessagePresenter().loadHomeIcons(new RequestCallback() {
                        @Override
                        public void onSuccess(String data) {
                            String appHomeIconData = SharedPrefs.getInstance(BaseApp.appContext).getString("AppHomeIconData", "");
                            if (!TextUtils.isEmpty(appHomeIconData))
                                tabBeans = (List<HomeTabDataBean>) i_2.f(new Gson(),appHomeIconData, new TypeToken<List<HomeTabDataBean>>(){}.getType());
                            else tabBeans = HomeTabDataBean.getData();
                            ImageView iconView = selectView.findViewById(R.id.iv_icon);
                            HomeTabDataBean tabBean = tabBeans.get(mCurrentPosition);
                            if (tabBean.isLocalData()) {
                                iconView.setImageResource(tabBean.getLocalIcon());
                            }else {
                                ImageLoader2.getInstance().loadImageWithPlaceholder(MainActivity.this, tabBeans.get(mCurrentPosition).getCover(), iconView);
                            }

                        }
                        @Override
                        public void onError(String error) {
                        }
                    });
                    // Runs right after the request starts, not inside the callback, so the text
                    // color changes even if the request fails.
                    TextView textView = selectView.findViewById(R.id.tv_name);
                    textView.setTextColor(AppContext.getInstance().getUserModule().getThemeColor());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
