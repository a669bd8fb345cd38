package com.pelvevo.wallatmoudle.ui.activity;

import android.widget.CheckBox;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.bean.RecordsBean;
import com.pelvevo.wallatmoudle.bean.StatisticDailyBean;
import com.pelvevo.wallatmoudle.bean.StatisticExpenseBean;
import com.pelvevo.wallatmoudle.bean.StatisticRatioBean;
import com.pelvevo.wallatmoudle.request.WalletApi;
import com.pelvevo.wallatmoudle.ui.views.CustomMPLineChartMarkerView;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The month's expense: total and count, a line of the daily expense (or, switched, the monthly
 * expense of the year) with a marker on the chosen point, and the share of each bill type.
 */
public class WalletStatisticActivity extends BaseActivity {

    private final int year = DateEntity.today().getYear();
    private final int month = DateEntity.today().getMonth();
    private StatisticExpenseBean statistic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_statistic;
    }

    @Override
    protected void initView() {
        super.initView();
        initCommonBack();
        setCommonTitle("账单统计");
        ((TextView) findViewById(R.id.wallet_statistic_date)).setText(year + "年" + month + "月");
        ((CheckBox) findViewById(R.id.wallet_statistic_by_month)).setOnCheckedChangeListener((b, byMonth) -> showChart(byMonth));
    }

    @Override
    protected void initData() {
        super.initData();
        new WalletApi().getStatistic(year, month, new CallbackAdapter(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                statistic = JsonUtils.fromJson(data, StatisticExpenseBean.class);
                ((TextView) findViewById(R.id.wallet_statistic_amount)).setText("支出 ¥" + statistic.getAmount() + "  共" + statistic.getCount() + "笔");
                StringBuilder ratio = new StringBuilder();
                for (StatisticRatioBean r : statistic.getRatio()) {
                    RecordsBean type = new RecordsBean();
                    type.setBillType(r.getBillType());
                    ratio.append(type.getBillTypeText()).append(" ¥").append(r.getAmount()).append('\n');
                }
                ((TextView) findViewById(R.id.wallet_statistic_ratio)).setText(ratio.toString().trim());
                showChart(((CheckBox) findViewById(R.id.wallet_statistic_by_month)).isChecked());
            }

            @Override
            public void onFailure(String msg) {
                ToastHelper.showToast(msg);
            }
        }, true));
    }

    private void showChart(boolean byMonth) {
        if (statistic == null) {
            return;
        }
        List<Entry> entries = new ArrayList<>();
        for (StatisticDailyBean d : byMonth ? statistic.getMonthly() : statistic.getDaily()) {
            entries.add(new Entry(d.getTime(), (float) d.getAmount()));
        }
        LineChart chart = findViewById(R.id.wallet_statistic_chart);
        CustomMPLineChartMarkerView marker = new CustomMPLineChartMarkerView(this, R.layout.wallet_chart_marker, month, !byMonth);
        marker.setChartView(chart);
        chart.setMarker(marker);
        chart.setData(new LineData(new LineDataSet(entries, "支出")));
        if (!entries.isEmpty()) {
            chart.highlightValue(byMonth ? month : DateEntity.today().getDay(), 0);
        }
        chart.invalidate();
    }
}
