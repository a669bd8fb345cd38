/*
 * Shows park authentication requests in three fixed tabs, each an EmployeeFragment built from its
 * tab id alone. initView finds the views and sets the title. initData then builds tabs 0, 1 and 2
 * with one fragment per tab and wires them to the pager and the tab bar through ConsultTabAdapter.
 * start passes no extras, so nothing here depends on the launch intent.
 */
package com.tortetra.android.workbench.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkConsultTabListBean;
import com.tortetra.android.workbench.fragment.EmployeeFragment;
import com.tortetra.android.workbench.pager.ConsultTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkParkAuthActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Fragment i is built from tab i, so the two lists must stay in the same order.
     */
    private List<WorkConsultTabListBean> tabList = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private ConsultTabAdapter pagerAdapter;
    private TextView titleText;
    private ImageView backButton;


    public static void start(Context context) {
        Intent intent = new Intent(context, WorkParkAuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_park_auth;
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Clearing first keeps a repeated call at three tabs instead of six.
            if (tabList.size() != 0) {
                tabList.clear();
            }
            tabList.add(new WorkConsultTabListBean(0, "待审核"));
            tabList.add(new WorkConsultTabListBean(1, "已通过"));
            tabList.add(new WorkConsultTabListBean(2, "未通过"));

            if (fragments.size() != 0) {
                fragments.clear();
            }
            for (int i = 0; i < tabList.size(); i++) {
                fragments.add(EmployeeFragment.newInstance(tabList.get(i).getTabId()));
            }

            // Three tabs fit fixed mode; more than four would switch the bar to scrolling.
            tabLayout.setTabMode(tabList.size() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

            pagerAdapter = new ConsultTabAdapter(getSupportFragmentManager(), fragments, tabList);
            viewPager.setAdapter(pagerAdapter);
            // The limit equals the tab count, so every page stays loaded while tabs are switched.
            viewPager.setOffscreenPageLimit(tabList.size());

            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            // A build failure is only printed, and the screen stays open with whatever had been
            // set up.
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The listener is set only when findViewById found the view, so a layout without a back
        // button does not fail here.
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackClick(v));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tabLayout = findViewById(R.id.tab_work_staff_main);
        viewPager = findViewById(R.id.work_vp_staff);
        titleText = findViewById(R.id.work_navigation_title);
        titleText.setText("企业认证");
        backButton = findViewById(R.id.work_navigation_back);
    }

    private void onBackClick(View v) {
        finish();
    }
}
