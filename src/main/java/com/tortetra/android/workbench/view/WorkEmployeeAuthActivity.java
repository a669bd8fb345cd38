/*
 * Shows employee authentication requests in three fixed tabs, one EmployeeListFragment per tab,
 * each built with the param passed to start. initView reads that param and finds the views.
 * initData then builds tabs 0, 1 and 2, creates one fragment per tab from the param and the tab
 * id, and wires them to the pager and the tab bar through ConsultTabAdapter.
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
import com.tortetra.android.workbench.fragment.EmployeeListFragment;
import com.tortetra.android.workbench.pager.ConsultTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkEmployeeAuthActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The tab list and the fragments stay in step by index: fragment i is built from tab i, and
     * the adapter receives both lists.
     */
    private List<WorkConsultTabListBean> tabList = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private ConsultTabAdapter pagerAdapter;
    private String extraParam = "";
    private TextView titleText;
    private ImageView backButton;


    public static void start(Context context, String param) {
        Intent intent = new Intent(context, WorkEmployeeAuthActivity.class);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee_authen;
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Both lists are cleared before they are refilled, so a repeated call rebuilds three
            // tabs instead of adding three more.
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
                fragments.add(EmployeeListFragment.newInstance(extraParam, tabList.get(i).getTabId()));
            }

            // Three tabs is no more than four, so the bar uses fixed mode; more than four tabs
            // would make it scroll.
            tabLayout.setTabMode(tabList.size() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

            pagerAdapter = new ConsultTabAdapter(getSupportFragmentManager(), fragments, tabList);
            viewPager.setAdapter(pagerAdapter);
            // The limit equals the tab count, so all three pages stay loaded while the user
            // switches tabs.
            viewPager.setOffscreenPageLimit(tabList.size());

            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            // A failure while building is only printed, and the screen stays open with whatever
            // had been set up.
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    @Override
    protected void initView() {
        super.initView();
        // Null if the activity was started without the extra; the value is passed to each fragment
        // as it is.
        extraParam = getIntent().getStringExtra("param");
        tabLayout = findViewById(R.id.tab_work_staff_main);
        viewPager = findViewById(R.id.work_vp_staff);
        titleText = findViewById(R.id.work_navigation_title);
        titleText.setText("员工认证");
        backButton = findViewById(R.id.work_navigation_back);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
