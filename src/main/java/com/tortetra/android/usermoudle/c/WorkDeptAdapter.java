package com.tortetra.android.usermoudle.c;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.bean.UserAuthentionBean;
import com.tortetra.android.usermoudle.f.UserAuthentionCallback;
import com.tortetra.android.workbench.bean.WorkDeptInfoBean;

import java.util.List;

/**
 * Departments of one level, the selected one highlighted; a tap hands the department (id and
 * deptId its id, deptName its name) to the callback.
 */
public class WorkDeptAdapter extends BaseQuickAdapter<WorkDeptInfoBean, BaseViewHolder> {

    private final String selectedId;

    public WorkDeptAdapter(List<WorkDeptInfoBean> data, UserAuthentionCallback callback, String selectedId) {
        super(R.layout.usr_item_choice, data);
        this.selectedId = selectedId;
        setOnItemClickListener((adapter, view, position) -> {
            WorkDeptInfoBean dept = getItem(position);
            UserAuthentionBean chosen = new UserAuthentionBean();
            chosen.setId(dept.getId());
            chosen.setDeptId(dept.getId());
            chosen.setDeptName(dept.getName());
            callback.onUserAuthentication(chosen);
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkDeptInfoBean item) {
        TextView title = helper.getView(R.id.usr_item_title);
        title.setText(item.getName());
        title.setTextColor(item.getId().equals(selectedId) ? Color.parseColor("#3E90FB") : Color.parseColor("#333333"));
        helper.setText(R.id.usr_item_detail, item.getChildren() != null && !item.getChildren().isEmpty()
                ? item.getChildren().size() + "个下级部门" : "");
    }
}
