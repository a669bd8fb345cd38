package com.tortetra.android.usermoudle.c;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.bean.StaffCertificationInfosBean;
import com.tortetra.android.usermoudle.f.StaffCertificationCallback;

import java.util.List;

/**
 * The user's certifications: organisation (and department) with the review status; a tap hands
 * the row to the callback.
 */
public class StaffCertificationAdapter extends BaseQuickAdapter<StaffCertificationInfosBean, BaseViewHolder> {

    private static final String[] STATUS = {"审核中", "已认证", "未通过", "已撤销", "待提交", "待完善"};

    public StaffCertificationAdapter(List<StaffCertificationInfosBean> data, StaffCertificationCallback callback) {
        super(R.layout.usr_item_choice, data);
        setOnItemClickListener((adapter, view, position) -> callback.onStaffInfos(getItem(position)));
    }

    @Override
    protected void convert(BaseViewHolder helper, StaffCertificationInfosBean item) {
        String dept = item.getDeptName() == null || item.getDeptName().isEmpty() ? "" : " · " + item.getDeptName();
        int status = item.getStatus();
        helper.setText(R.id.usr_item_title, item.getOrgName() + dept);
        helper.setText(R.id.usr_item_detail, status >= 0 && status < STATUS.length ? STATUS[status] : "");
    }
}
