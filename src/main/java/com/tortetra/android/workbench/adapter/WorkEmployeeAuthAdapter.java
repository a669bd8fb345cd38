/*
 * Shows employee entries as rows with a photo and real name, and opens the employee detail screen
 * when a row is tapped. It reuses the management row layout and hides that layout's selection icon
 * on every bind.
 */
package com.tortetra.android.workbench.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkEmployeeAuthBean;
import com.tortetra.android.workbench.view.WorkEmployeeDetailActivity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WorkEmployeeAuthAdapter extends BaseQuickAdapter<WorkEmployeeAuthBean, BaseViewHolder> {
    public WorkEmployeeAuthAdapter(List<WorkEmployeeAuthBean> data) {
        super(R.layout.work_manage_item_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkEmployeeAuthBean item) {
        try {
            ImageView selector = (ImageView) helper.getView(R.id.work_item_selector);
            // Hiding is repeated on each bind because the shared row layout carries a selector
            // that this list never uses.
            selector.setVisibility(View.GONE);
            ImageLoader2.getInstance().loadImage(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.work_im_manage_icon));
            helper.setText(R.id.work_tv_manage_name, item.getRealName());
            helper.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {

                    // The id is turned into a string with String.valueOf; the listener is set
                    // again on every bind, so the captured item is always the one the row
                    // currently shows.
                    WorkEmployeeDetailActivity.start(mContext, String.valueOf(item.getId()));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
