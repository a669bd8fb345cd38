package com.pelvevo.wallatmoudle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.bean.BillItemBean;

import java.util.List;

/**
 * The rows of a bill's details: name and value; a tap hands the row to the listener.
 */
public class BillItemAdapter extends BaseQuickAdapter<BillItemBean, BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(BillItemBean item);
    }

    public BillItemAdapter(List<BillItemBean> data, OnItemClickListener listener) {
        super(R.layout.wallet_item_bill_info, data);
        setOnItemClickListener((adapter, view, position) -> listener.onItemClick(getItem(position)));
    }

    @Override
    protected void convert(BaseViewHolder helper, BillItemBean item) {
        helper.setText(R.id.wallet_bill_info_name, item.getName());
        helper.setText(R.id.wallet_bill_info_value, item.getVar());
    }
}
