/*
 * Shows a month of wallet bills in pager tabs, one fragment per bill type, with income and expense
 * totals for the visible tab. reloadBills rebuilds every tab and fragment from the current year
 * and month. initView seeds those from today, and the date picker replaces them. A billType Intent
 * extra narrows the screen to the one matching tab and hides the tab strip and the statistics
 * button. Fragments report totals through updateSummary, which caches them in summaries by tab
 * title, and the tab listener reads that cache back when the user switches tabs.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.impl.SimpleDateFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.google.android.material.tabs.TabLayout;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.adapter.BillPagerAdapter;
import com.pelvevo.wallatmoudle.bean.WalletTabBean;
import com.pelvevo.wallatmoudle.fragment.BillFragments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包账单明细
 */
public class WalletBillDetailsActivity extends BaseActivity implements View.OnClickListener, BillFragments.BillSummaryListener {
    private TextView tvRightOper, walletBillDate, walletBillIncome, walletBillExpend;
    /**
     * Year and month that every fragment is created with and that the date label shows; initView
     * sets them from today and onDatePicked overwrites them.
     */
    private int year, month;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Kept parallel with tabs: fragments.get(i) is the page for tabs.get(i), and both lists are
     * handed to BillPagerAdapter together.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<WalletTabBean> tabs = new ArrayList<>();
    private String billType;
    /**
     * Title of the tab whose totals the labels show, compared by text against the type passed to
     * updateSummary.
     */
    private String selectedTab;
    /**
     * Cached totals per tab title, each stored as "income|expense", so the tab listener can
     * restore them without waiting for the fragment.
     */
    Map<String,String>summaries=new HashMap<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_bill_details;
    }

    public void reloadBills() {
        LoadingDialogManager.getInstance().showLoading();
        // The extra is read again on every reload, so a date change keeps the single-tab filter;
        // only one tab is built then, which is why the tab strip and statistics button are hidden.
        if (getIntent().getStringExtra("billType") != null) {
            billType = getIntent().getStringExtra("billType");
            tabLayout.setVisibility(View.GONE);
            tvRightOper.setVisibility(View.GONE);
        }
        // tabTitles and billTypes are parallel arrays: index i pairs a tab label with the type
        // string passed to BillFragments, so both must keep the same length and order.
        String[] tabTitles = new String[]{"全部", "消费", "充值", "退款", "提现"};
        String[] billTypes = new String[]{"", "pay", "invest", "refund", "withdraw"};

        // Both lists are cleared before rebuilding, so a reload after a date pick replaces the old
        // pages instead of appending to them.
        tabs.clear();
        fragments.clear();

        for (int i = 0; i < tabTitles.length; i++) {
            // selectedTab starts at the first title; in filtered mode the matched title overwrites
            // it below, e.g. billType "withdraw" leaves it as "提现".
            if(i==0){
               selectedTab= tabTitles[i];
            }
            // With a billType that matches no entry in billTypes, no tab or page is added and the
            // pager stays empty.
            if (billType != null) {
                if (TextUtils.equals(billType, billTypes[i])) {
                    tabs.add(new WalletTabBean(i, tabTitles[i]));
                    fragments.add(BillFragments.create(billTypes[i], year, month,tabTitles[i],this));
                    // The page title becomes the matched label plus 记录, e.g. "提现记录".
                    setCommonTitle(tabTitles[i] + "记录");
                    selectedTab= tabTitles[i];
                }
            } else {
                tabs.add(new WalletTabBean(i, tabTitles[i]));
                fragments.add(BillFragments.create(billTypes[i], year, month,tabTitles[i],this));
            }

        }
        // No zero padding is applied, so month 3 is shown as "3月".
        walletBillDate.setText(year + "年" + month + "月");

        // The five unfiltered tabs exceed three and scroll; the single filtered tab uses fixed
        // mode.
        tabLayout.setTabMode(tabs.size()>3?TabLayout.MODE_SCROLLABLE:TabLayout.MODE_FIXED);
        BillPagerAdapter pagerAdapter = new BillPagerAdapter(getSupportFragmentManager(), fragments, tabs);
        viewPager.setOffscreenPageLimit(0);

        // A new adapter is set on every reload, so the pager drops the previous month's pages.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager runs after the adapter is set, so the tabs are created from the
        // adapter's titles; the pager is also reset to the first page on every reload.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 日期选择
     */
    public void showDatePicker() {
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();

        wheelLayout.setDateMode(DateWheelLayout.YEAR_MONTH);
        wheelLayout.setDateLabel("年", "月", "");
        wheelLayout.setDateFormatter(new SimpleDateFormatter());
        // The wheel is bounded from the start of 2023 up to today and opens on the year and month
        // currently shown.
        wheelLayout.setRange(DateEntity.target(2023, 1, 1), DateEntity.today(),
                DateEntity.target(year, month, 1));
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                // The callback parameters shadow the fields, hence the qualified assignment;
                // reloadBills then rebuilds every page for the picked month.
                WalletBillDetailsActivity.this.year = year;
                WalletBillDetailsActivity.this.month = month;
                reloadBills();
            }
        });
        picker.getWheelLayout().setResetWhenLinkage(false);
        picker.show();
    }


    @Override
    protected void initListener() {
        super.initListener();
        // Relies on tabLayout having been assigned in initView.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is the adapter title, which is the same string updateSummary stores
                // totals under.
                selectedTab=tab.getText().toString();
                String summaryString = summaries.get(selectedTab);
                if(summaryString!=null) {
                    // split takes a regex, so the pipe is escaped; "12.50|3.00" gives income 12.50
                    // and expense 3.00, and any other shape leaves the labels unchanged.
                    String[] summarys = summaryString.split("\\|");
                    if(summarys.length==2){
                        walletBillIncome.setText("收入 ¥" + summarys[0]);
                        walletBillExpend.setText("支出 ¥" + summarys[1]);
                    }
                } else  {
                    // A tab whose fragment has not reported yet shows zeros.
                    walletBillIncome.setText("收入 ¥0");
                    walletBillExpend.setText("支出 ¥0");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("账单明细");

        tvRightOper = findViewById(R.id.cmn_head_right_oper_tv);
        tvRightOper.setOnClickListener(this);
        tvRightOper.setVisibility(View.VISIBLE);
        tvRightOper.setText("统计");
        tvRightOper.setTextColor(Color.parseColor("#5D90FA"));


        tabLayout = findViewById(R.id.tab_main);
        viewPager = findViewById(R.id.vp_main);
        walletBillDate = findViewById(R.id.wallet_bill_date);
        walletBillIncome = findViewById(R.id.wallet_bill_income);
        walletBillExpend = findViewById(R.id.wallet_bill_expense);

        // year and month must be set before reloadBills, which passes them to each fragment and
        // prints them in the date label.
        year = DateEntity.today().getYear();

        month = DateEntity.today().getMonth();

        walletBillDate.setOnClickListener(this);
        findViewById(R.id.wallet_bill_xia).setOnClickListener(this);
        reloadBills();
    }

    @Override
    public void onClick(View view) {
        // Both the date label and the wallet_bill_xia view open the month picker.
        if (view.getId() == R.id.wallet_bill_date | view.getId() == R.id.wallet_bill_xia) {
            showDatePicker();
        } else if (view.getId() == R.id.cmn_head_right_oper_tv) {
            Intent intent = new Intent(mContext, WalletStatisticActivity.class);
            mContext.startActivity(intent);
        }

    }

    @Override
    public void updateSummary(String type, String income, String expense) {
        // Every report is cached, even for a hidden tab, but the labels change only when type
        // equals the selected tab's title, e.g. type "消费" while 消费 is selected.
        summaries.put(type,income+"|"+expense);
        if (TextUtils.equals(type, selectedTab)) {
            walletBillIncome.setText("收入 ¥" + income);
            walletBillExpend.setText("支出 ¥" + expense);
        }
    }


}
