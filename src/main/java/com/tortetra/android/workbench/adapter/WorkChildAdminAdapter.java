/*
 * Binds child-admin entries into rows showing a photo and a name, using the layout handed to the
 * base class; convert runs once for each row as the list binds it.
 */
package com.tortetra.android.workbench.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkChildAdminBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WorkChildAdminAdapter extends BaseQuickAdapter<WorkChildAdminBean, BaseViewHolder> {
    public WorkChildAdminAdapter(List<WorkChildAdminBean> data) {
        super(R.layout.work_child_item_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkChildAdminBean item) {
        try {
            // mContext comes from the base adapter; the photo address and the row's icon view are
            // handed to the shared image loader.
            ImageLoader2.getInstance().loadImage(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.work_im_child_icon));
            helper.setText(R.id.work_tv_child_name, item.getName());
            helper.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                }
            });
        } catch (Exception e) {
            // A failure in any step is only printed, so the row can keep data left over from an
            // earlier bind.
            e.printStackTrace();
        }

    }
}
