/*
 * Binds a list of departments into rows, each showing a numbered caption and the department's
 * name; the base adapter calls convert once for every row it binds.
 */
package com.tortetra.android.workbench.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.DeptsBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DeptAdapter extends BaseQuickAdapter<DeptsBean, BaseViewHolder> {
    public DeptAdapter(List<DeptsBean> data) {
        super(R.layout.work_change_item_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptsBean item) {
        try {
            // The caption number is the row's adapter position plus one, so the first row reads 1
            // and the third reads 3; the department name goes into the content view.
            helper.setText(R.id.work_change_dept_name, "所属部门" + (helper.getAdapterPosition() + 1) + ":");
            helper.setText(R.id.work_change_dept_content, item.getName());

            helper.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
