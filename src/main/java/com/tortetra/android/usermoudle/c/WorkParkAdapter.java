package com.tortetra.android.usermoudle.c;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.bean.OrgsBean;
import com.tortetra.android.usermoudle.bean.UserAuthentionBean;
import com.tortetra.android.usermoudle.f.UserAuthentionCallback;

import java.util.List;

/**
 * Organisations found by name; a tap hands the organisation (orgId, orgName) to the callback.
 */
public class WorkParkAdapter extends BaseQuickAdapter<OrgsBean, BaseViewHolder> {

    public WorkParkAdapter(List<OrgsBean> data, UserAuthentionCallback callback) {
        super(R.layout.usr_item_choice, data);
        setOnItemClickListener((adapter, view, position) -> {
            OrgsBean org = getItem(position);
            UserAuthentionBean chosen = new UserAuthentionBean();
            chosen.setOrgId(org.getId());
            chosen.setOrgName(org.getOrgName());
            callback.onUserAuthentication(chosen);
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgsBean item) {
        helper.setText(R.id.usr_item_title, item.getOrgName());
    }
}
