package com.pelvevo.wallatmoudle.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.bean.BillBean;
import com.pelvevo.wallatmoudle.bean.RecordsBean;
import com.pelvevo.wallatmoudle.request.WalletApi;
import com.pelvevo.wallatmoudle.ui.activity.WalletBillDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill pages of the bill screen: one month's bills of one type ("" all), page by page; the
 * first page also tells the screen the month's income and expense for the tab. A bill opens its
 * details.
 */
public class BillFragments {

    public interface BillSummaryListener {
        void updateSummary(String type, String income, String expense);
    }

    public static Fragment create(String billType, int year, int month, String title, BillSummaryListener listener) {
        BillListFragment fragment = new BillListFragment();
        Bundle args = new Bundle();
        args.putString("billType", billType);
        args.putInt("year", year);
        args.putInt("month", month);
        args.putString("title", title);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    public static class BillListFragment extends BaseFragment {
        BillSummaryListener listener;
        private final List<RecordsBean> records = new ArrayList<>();
        private BaseQuickAdapter<RecordsBean, BaseViewHolder> adapter;
        private SmartRefreshLayout refreshLayout;
        private int page = 1;

        @Override
        protected int getLayoutId() {
            return R.layout.wallet_fragment_bill_list;
        }

        @Override
        protected void initView() {
            super.initView();
            refreshLayout = rootView.findViewById(R.id.wallet_bill_refresh);
            RecyclerView list = rootView.findViewById(R.id.wallet_bill_list);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new BaseQuickAdapter<RecordsBean, BaseViewHolder>(R.layout.wallet_item_bill_record, records) {
                @Override
                protected void convert(BaseViewHolder helper, RecordsBean item) {
                    helper.setText(R.id.wallet_record_type, item.getBillTypeText() + " " + (item.getInVendorName() == null ? "" : item.getInVendorName()));
                    helper.setText(R.id.wallet_record_time, item.getCreateTime());
                    helper.setText(R.id.wallet_record_amount, ("pay".equals(item.getBillType()) || "withdraw".equals(item.getBillType()) ? "-" : "+") + item.getAmount());
                }
            };
            adapter.setOnItemClickListener((a, view, position) -> {
                RecordsBean record = records.get(position);
                Intent intent = new Intent(getActivity(), WalletBillDetailActivity.class);
                intent.putExtra("billType", record.getBillType());
                intent.putExtra("foreignId", record.getForeignId());
                startActivity(intent);
            });
            list.setAdapter(adapter);
            refreshLayout.setOnRefreshListener(layout -> load(1));
            refreshLayout.setOnLoadMoreListener(layout -> load(page + 1));
        }

        @Override
        public void initData() {
            super.initData();
            load(1);
        }

        private void load(int wanted) {
            Bundle args = getArguments();
            new WalletApi().getBills(args.getString("billType"), args.getInt("year"), args.getInt("month"), wanted,
                    new CallbackAdapter(new ResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            BillBean bill = JsonUtils.fromJson(data, BillBean.class);
                            page = wanted;
                            if (wanted == 1) {
                                records.clear();
                                refreshLayout.finishRefresh();
                                if (listener != null) {
                                    listener.updateSummary(args.getString("title"), bill.getIncome(), bill.getExpense());
                                }
                            }
                            BillBean.PageBean pageBean = bill.getPage();
                            records.addAll(pageBean.getRecords());
                            adapter.notifyDataSetChanged();
                            adapter.setEmptyView(EmptyViewFactory.createEmptyDataView(getActivity()));
                            refreshLayout.finishLoadMore(0, true, pageBean.getCurrent() >= pageBean.getPages());
                        }

                        @Override
                        public void onFailure(String msg) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            ToastHelper.showToast(msg);
                        }
                    }));
        }
    }
}
