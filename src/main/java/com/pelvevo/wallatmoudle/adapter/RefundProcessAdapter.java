package com.pelvevo.wallatmoudle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.bean.BillRefundItemBean;
import com.pelvevo.wallatmoudle.bean.BillRefundProcessBean;

import java.util.List;

/**
 * The steps of a refund: each step's name with the review it has had (name of the process step,
 * its time), and the refund's state on the last step (0 processing, 1 refunded, 2 failed).
 */
public class RefundProcessAdapter extends BaseQuickAdapter<BillRefundItemBean, BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(BillRefundItemBean item);
    }

    private static final String[] STATES = {"处理中", "已完成", "未通过"};

    public RefundProcessAdapter(List<BillRefundItemBean> data, OnItemClickListener listener) {
        super(R.layout.wallet_item_refund_process, data);
        setOnItemClickListener((adapter, view, position) -> listener.onItemClick(getItem(position)));
    }

    @Override
    protected void convert(BaseViewHolder helper, BillRefundItemBean item) {
        BillRefundProcessBean step = item.getBean();
        helper.setText(R.id.wallet_refund_step_name, item.getName());
        String detail = step == null ? "" : step.getProcessName() + "  " + step.getCreateTime();
        if (helper.getAdapterPosition() == getData().size() - 1 && item.getRefundStatus() < STATES.length) {
            detail = (detail + "  " + STATES[item.getRefundStatus()]).trim();
        }
        helper.setText(R.id.wallet_refund_step_detail, detail);
    }
}
