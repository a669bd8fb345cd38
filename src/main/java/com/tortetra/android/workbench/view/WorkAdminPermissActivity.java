/*
 * Builds a two-tab admin permission screen: a main admin tab and a sub admin tab, each a fragment
 * that receives the caller's param and its tab id. initView reads param and binds the views, and
 * initData creates the tab beans and fragments, wraps them in ConsultTabAdapter and attaches the
 * pager to the TabLayout. initData depends on the views and param from initView, so initView must
 * run first.
 */
package com.tortetra.android.workbench.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welvilio.sdk.agent.d.a.n;
import com.google.android.material.tabs.TabLayout;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkConsultTabListBean;
import com.tortetra.android.workbench.fragment.AdminCardFragment;
import com.tortetra.android.workbench.fragment.ChildAdminFragment;
import com.tortetra.android.workbench.pager.ConsultTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理权限设置
 */
public class WorkAdminPermissActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    //标题
    private TextView titleView;
    //返回
    private ImageView backButton;
    //顶部TABbean
    private List<WorkConsultTabListBean> tabBeans = new ArrayList<>();
    //fragment
    private final List<Fragment> fragments = new ArrayList<>();
    //adapter
    private ConsultTabAdapter pagerAdapter;

    /**
     * Passed unchanged to both fragments together with their tab ids 1 and 2; null if the extra is
     * absent.
     */
    private String param = "";

    public static void start(Activity activity, String param) {
        Intent intent = new Intent(activity, WorkAdminPermissActivity.class);
        intent.putExtra("param", param);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_admin_permiss;
    }

    @Override
    protected void initData() {
        super.initData();


        try {
            // Both lists are cleared first, so running initData again does not duplicate tabs or
            // fragments.
            if (tabBeans.size() != 0) {
                tabBeans.clear();
            }
            tabBeans.add(new WorkConsultTabListBean(1, "主管理员"));
            tabBeans.add(new WorkConsultTabListBean(2, "子管理员"));

            if (fragments.size() != 0) {
                fragments.clear();
            }

            // Ids 1 and 2 match the ids in the two tab beans above.
            fragments.add(AdminCardFragment.newInstance(param, 1));
            fragments.add(ChildAdminFragment.newInstance(param, 2));

            // With two tabs this is fixed mode; scrolling tabs start only above four.
            tabLayout.setTabMode(tabBeans.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            // 重新构造 pagerAdapter

            pagerAdapter = new ConsultTabAdapter(getSupportFragmentManager(), fragments, tabBeans);

            // 启动adapter更新页面
            viewPager.setAdapter(pagerAdapter);
            //给ViewPager设置缓存的页面数
            viewPager.setOffscreenPageLimit(tabBeans.size());
            // The offscreen limit equals the tab count, so both pages stay alive, and
            // setupWithViewPager builds the tabs from the adapter's page titles.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            // A failure is only printed, leaving the pager without an adapter.
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                n.h(v,WorkAdminPermissActivity.class);
                finish();
                n.g();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        param = getIntent().getStringExtra("param");

        tabLayout = findViewById(R.id.tab_work_main);
        viewPager = findViewById(R.id.work_vp_admin);

        titleView = findViewById(R.id.work_navigation_title);
        backButton = findViewById(R.id.work_navigation_back);

        titleView.setText("管理权限设置");
    }
}
