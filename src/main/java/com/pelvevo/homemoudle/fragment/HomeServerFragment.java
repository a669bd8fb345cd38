/*
 * Shows the service page as three four-column grids: recently used, personal and enterprise
 * services. The presenter's answer arrives in showServerList, which fills the three lists, shows
 * or hides each section by whether its list is empty, and tints the personal and enterprise
 * headers with gradients built from colours in the response. A tapped item is kept in clickedBean
 * while its page opens. On the next onResume that item moves to the front of the recent list,
 * which is capped at five and saved through RecentlyUsedHelper. EventBus events reload the whole
 * list or replace the recent list, and every resume rechecks the unread-message dot.
 */
package com.pelvevo.homemoudle.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.globalbeans.url.WebUrlBean;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.utils.CommonUtils;
import com.tortetra.android.common.utils.DensityUtils;
import com.tortetra.android.common.utils.GradientFactory;
import com.tortetra.android.common.utils.MiniProgramLauncher;
import com.tortetra.android.common.webview.WebViews;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.activity.HomeMessageMainActivity;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.pelvevo.homemoudle.adapter.HomeServerAdapter;
import com.pelvevo.homemoudle.bean.HomeServerDataBean;
import com.pelvevo.homemoudle.bean.HomeServerListBean;
import com.pelvevo.homemoudle.bean.event.LatelyUsedEvent;
import com.pelvevo.homemoudle.contract.HomeServerView;
import com.pelvevo.homemoudle.helper.RecentlyUsedHelper;
import com.pelvevo.homemoudle.presenter.ServiceListPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务 fragment
 */
public class HomeServerFragment extends BaseFragment implements HomeServerView {
    /**
     * Each grid is paired with one adapter and one list: rv_zjsy with latestAdapter and
     * latestList, rv_grfw with personalAdapter and personalList, rv_qyfw with enterpriseAdapter
     * and enterpriseList.
     */
    private RecyclerView rv_zjsy, rv_grfw, rv_qyfw;
    /**
     * Headers that showServerList shows or hides along with their grids; layoutTip goes with
     * rv_zjsy.
     */
    private View layoutTip, layoutGrfw, layoutQyfw;

    private HomeServerAdapter enterpriseAdapter;
    private HomeServerAdapter latestAdapter;
    private HomeServerAdapter personalAdapter;


    /**
     * These lists start empty and are handed to the adapters in initView, so callers must mutate
     * them in place or rebind the adapter with setNewData.
     */
    private List<HomeServerDataBean> latestList = new ArrayList<>();
    private List<HomeServerDataBean> personalList = new ArrayList<>();
    private List<HomeServerDataBean> enterpriseList = new ArrayList<>();
    private ServiceListPresenter presenter;
    private View vMessageTip;

    /**
     * Moves the bean to the front of the recent list and keeps at most five entries. If the list
     * holds [A,B,C,D,E] and C is recorded, C is removed first, leaving four, so nothing is dropped
     * and the result is [C,A,B,D,E]. If a new F is recorded, the size is still five, so E is
     * dropped, giving [F,A,B,C,D].
     */
    private void recordLatest(HomeServerDataBean bean) {
        if (!CommonUtils.isCollectionEmpty(latestList)) {
            //如果存在前先移除自身  重新加到首位
            for (Iterator<HomeServerDataBean> iterator = latestList.iterator(); iterator.hasNext(); ) {
                HomeServerDataBean next = iterator.next();
                // Entries match by id, not by object identity, and the loop stops after the first
                // match.
                if (next.getId().equals(bean.getId())) {
                    iterator.remove();
                    break;
                }
            }
            if (latestList.size() == 5) {
                //移除最后一个
                latestList.remove(latestList.size() - 1);
            } else if (latestList.size() > 5) {
                //截取最前面的4个
                latestList = latestList.subList(0, 4);
            }
        } else {
            // Clearing in place keeps the list the same object latestAdapter holds.
            latestList.clear();
        }
        latestList.add(0, bean);
        // The section may have been hidden by showServerList when the list was empty, so it is
        // shown again here.
        layoutTip.setVisibility(View.VISIBLE);
        rv_zjsy.setVisibility(View.VISIBLE);
        latestAdapter.notifyDataSetChanged();
        // Saving the reordered list means the next showServerList reads this order from
        // RecentlyUsedHelper.getRecent.
        RecentlyUsedHelper.saveRecent(latestList);
    }


    public static HomeServerFragment newInstance() {
        return new HomeServerFragment();

    }

    /**
     * Set by every item click and read in onResume, so the tap is recorded only after the user
     * comes back from the opened page.
     */
    private HomeServerDataBean clickedBean;
    /**
     * Corner radius in pixels, computed from 3dp in initView and passed to each header gradient.
     */
    private int gradientRadius;


    /**
     * The unread state comes from the host MainActivity's message presenter, and the callback
     * toggles the dot. Any exception, including a failed cast when the host is another activity,
     * is printed and the dot stays as it was.
     */
    private void observeMessageTip() {
        try {
            ((MainActivity) getActivity()).getMessagePresenter().checkUnreadMessages(aBoolean ->
                    setMessageTipVisible(aBoolean)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the clicked item's name equals the rental entry. In that case it
     * launches the mini program and the caller skips the URL step. clickedBean stays set either
     * way, so onResume still records the item.
     */
    private boolean openRentMiniProgram() {
        if (TextUtils.equals(clickedBean.getName(), "公寓租赁")) {
            if (!AppContext.getInstance().getUserModule().isLoggedIn()) {
                AppContext.getInstance().getUserModule().startLoginPage(getContext());
            }
            // The current user's id is appended to the mini-program path as the userId query
            // parameter.
            String userId = AppContext.getInstance().getUserModule().getUserInfo().getUser().getId();
            MiniProgramLauncher.INSTANCE.launch(getContext(), "pages/index/index?userId" + "=" + userId, "YOUR_WECHAT_APP_ID", "YOUR_MINI_PROGRAM_ID");
            return true;
        }
        return false;
    }

    private void setMessageTipVisible(boolean visible) {
        vMessageTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The three click handlers differ only in their tracking key: recent taps use the
     * "service_latest_service_" prefix and the others "service_service_". An item with an empty
     * jumpUrl opens nothing, but clickedBean is already set, so the next onResume still records
     * it.
     */
    private void onLatestItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        try {
            clickedBean = (HomeServerDataBean) adapter.getItem(position);
            if (openRentMiniProgram()) return;
            if (!TextUtils.isEmpty(clickedBean.getJumpUrl())) {
                WebViews.openUrlInContext(new WebUrlBean(clickedBean.getJumpUrl()), getContext());
                EventTracker.trackButtonClick("service_latest_service_" + clickedBean.getId(), "服务页");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void onPersonalItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        try {
            clickedBean = (HomeServerDataBean) adapter.getItem(position);
            if (openRentMiniProgram()) return;
            if (!TextUtils.isEmpty(clickedBean.getJumpUrl())) {
                WebViews.openUrlInContext(new WebUrlBean(clickedBean.getJumpUrl()), getContext());
                EventTracker.trackButtonClick("service_service_" + clickedBean.getId(), "服务页");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onEnterpriseItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        try {
            clickedBean = (HomeServerDataBean) adapter.getItem(position);
            if (openRentMiniProgram()) return;
            if (!TextUtils.isEmpty(clickedBean.getJumpUrl())) {
                WebViews.openUrlInContext(new WebUrlBean(clickedBean.getJumpUrl()), getContext());
                EventTracker.trackButtonClick("service_service_" + clickedBean.getId(), "服务页");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the message screen and logs the tap under the "home_notice" key.
     */
    private void onMessageClick(View view) {
        HomeMessageMainActivity.start(getActivity());
        EventTracker.trackButtonClick("home_notice", "服务页");
    }

    /**
     * Registers on EventBus here, paired with unregister in onDestroy. Each adapter is built on
     * its field list, so initListener, which attaches the click listeners, must run after this.
     */
    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        layoutTip = rootView.findViewById(R.id.layout_tip);
        layoutGrfw = rootView.findViewById(R.id.layout_grfw);
        layoutQyfw = rootView.findViewById(R.id.layout_qyfw);
        rv_zjsy = rootView.findViewById(R.id.rv_zjsy);
        rv_grfw = rootView.findViewById(R.id.rv_grfw);
        rv_qyfw = rootView.findViewById(R.id.rv_qyfw);
        vMessageTip = rootView.findViewById(R.id.view_message_tip);
        rv_zjsy.setLayoutManager(new GridLayoutManager(getContext(), 4));
        latestAdapter = new HomeServerAdapter(latestList);
        rv_zjsy.setAdapter(latestAdapter);
        rv_grfw.setLayoutManager(new GridLayoutManager(getContext(), 4));
        personalAdapter = new HomeServerAdapter(personalList);
        rv_grfw.setAdapter(personalAdapter);
        rv_qyfw.setLayoutManager(new GridLayoutManager(getContext(), 4));
        enterpriseAdapter = new HomeServerAdapter(enterpriseList);
        rv_qyfw.setAdapter(enterpriseAdapter);
        // Converted once here because every gradient in showServerList needs the same pixel
        // radius.
        gradientRadius = DensityUtils.dp2px(getContext(), 3.0F);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering color-change and recent-list events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread dot is rechecked on every resume, so it reflects messages read on other
        // screens.
        observeMessageTip();
        if (clickedBean != null) {
            recordLatest(clickedBean);
            // Clearing prevents a later resume without a new tap from moving the same item to the
            // front again.
            clickedBean=null;
        }
    }

    /**
     * 主色修改后重新加载服务列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appMainColorChange(String message) {
        // TextUtils.isEmpty guards against a null message, and any other string posted on the bus
        // is ignored.
        if (!TextUtils.isEmpty(message) && message.equals("app_pri_color_change")) {
            presenter.loadServiceList();
        }
    }

    @Override
    public void showServerList(HomeServerListBean bean) {
        // The recent list comes from saved history when any exists; otherwise the server's newlist
        // fills it. It is cleared and refilled in place, so latestAdapter keeps the same list
        // object.
        latestList.clear();
        List<HomeServerDataBean> recent = RecentlyUsedHelper.getRecent();
        if (CommonUtils.isCollectionEmpty(recent)) {
            latestList.addAll(bean.getNewlist());
            RecentlyUsedHelper.saveRecent(recent);
        } else {
            latestList.addAll(recent);
        }
        // These assignments replace the field lists, so the adapters are rebound with setNewData
        // before being notified.
        personalList = bean.getPersonlist();
        enterpriseList = bean.getCompanylist();
        latestAdapter.setNewData(latestList);
        latestAdapter.notifyDataSetChanged();
        personalAdapter.setNewData(personalList);
        personalAdapter.notifyDataSetChanged();
        enterpriseAdapter.setNewData(enterpriseList);
        enterpriseAdapter.notifyDataSetChanged();

        // Each section is hidden or shown by whether its list is empty, and an empty recent
        // section hides both its header and its grid.
        if (CommonUtils.isCollectionEmpty(latestList)) {
            layoutTip.setVisibility(View.GONE);
            rv_zjsy.setVisibility(View.GONE);
        } else {
            layoutTip.setVisibility(View.VISIBLE);
            rv_zjsy.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.isCollectionEmpty(personalList)) {
            layoutGrfw.setVisibility(View.GONE);
            rv_grfw.setVisibility(View.GONE);
        } else {
            // The server colour is given without '#', so it must be six or eight hex digits; any
            // other value makes parseColor throw an IllegalArgumentException here.
            int personColor = Color.parseColor("#" + bean.getAppBackgroundColor().getPersonColor());
            View gradientPsTop = rootView.findViewById(R.id.gradient_ps_top);
            // The gradient runs left to right from the section colour to fully transparent.
            Drawable drawable = new GradientFactory().createGradientDrawable(
                    personColor,
                    Color.parseColor("#00000000"),
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    gradientRadius,
                    0.0F,
                    gradientRadius,
                    0.0F
            );
            gradientPsTop.setBackground(drawable);
            // The bottom strip gets its own drawable instead of reusing the top one, because a
            // Drawable keeps per-view bounds and state.
            View gradientPsBottom = rootView.findViewById(R.id.gradient_ps_bottom);
            Drawable drawable1 = new GradientFactory().createGradientDrawable(
                    personColor,
                    Color.parseColor("#00000000"),
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    gradientRadius,
                    0.0F,
                    gradientRadius,
                    0.0F
            );
            gradientPsBottom.setBackground(drawable1);
            layoutGrfw.setVisibility(View.VISIBLE);
            rv_grfw.setVisibility(View.VISIBLE);

        }
        if (CommonUtils.isCollectionEmpty(enterpriseList)) {
            layoutQyfw.setVisibility(View.GONE);
            rv_qyfw.setVisibility(View.GONE);
        } else {
            // The enterprise header follows the same steps as the personal one, using its own
            // colour and views.
            int entColor = Color.parseColor("#" + bean.getAppBackgroundColor().getEnterpriseColor());
            View gradientEnterTop = rootView.findViewById(R.id.gradient_enter_top);
            Drawable drawable = new GradientFactory().createGradientDrawable(entColor,
                    Color.parseColor("#00000000"), GradientDrawable.Orientation.LEFT_RIGHT,
                    gradientRadius, 0.0F, gradientRadius, 0.0F);
            gradientEnterTop.setBackground(drawable);
            View gradientEnterBottom = rootView.findViewById(R.id.gradient_enter_bottom);
            Drawable drawable1 = new GradientFactory().createGradientDrawable(entColor,
                    Color.parseColor("#00000000"),
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    gradientRadius, 0.0F,
                    gradientRadius, 0.0F);
            gradientEnterBottom.setBackground(drawable1);
            layoutQyfw.setVisibility(View.VISIBLE);
            rv_qyfw.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BasePresenter<HomeServerView> createPresenter() {
        // The presenter is kept in a field because initData and appMainColorChange call it
        // directly, so it must exist before either runs.
        presenter = new ServiceListPresenter(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_server;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLatelyUsedList(LatelyUsedEvent event) {
        latestList.clear();
        latestList.addAll(event.getLatelyUsedList());
        latestAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        super.initData();
        // The first load of the service list starts here.
        presenter.loadServiceList();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Adapters must already exist from initView when these listeners are attached.
        latestAdapter.setOnItemClickListener((adapter, view, position) -> onLatestItemClick(adapter, view, position));
        personalAdapter.setOnItemClickListener((adapter, view, position) -> onPersonalItemClick(adapter, view, position));
        enterpriseAdapter.setOnItemClickListener((adapter, view, position) -> onEnterpriseItemClick(adapter, view, position));
        rootView.findViewById(R.id.layout_message).setOnClickListener(this::onMessageClick);
    }


}
