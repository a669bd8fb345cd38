/*
 * Lists enterprise authentication entries by name and acts on a tap by status. Status 0 opens the
 * park detail screen for the item's id, status 2 asks the registered listener to show the review
 * reason, and any other status does nothing.
 */
package com.tortetra.android.workbench.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkParkAuthBean;
import com.tortetra.android.workbench.view.WorkParkDetailsActivity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WorkParkAuthAdapter extends BaseQuickAdapter<WorkParkAuthBean, BaseViewHolder> {
    private AuthReasonListener listener;

    public WorkParkAuthAdapter(List<WorkParkAuthBean> data) {
        super(R.layout.work_park_item_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkParkAuthBean item) {
        try {
            // Appending an empty string makes a null name display as the text null instead of
            // failing.
            helper.setText(R.id.work_tv_park_name, item.getEnterpriseName() + "");
            helper.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {


                    if (item != null && item.getStatus() == 0) {

                        WorkParkDetailsActivity.start(mContext, String.valueOf(item.getId()));

                    } else if (item != null && item.getStatus() == 2) {

                        if (listener != null) {
                            // The reason gets the same empty-string append, the first button label
                            // is empty and the second is filled; with no listener set the tap is
                            // ignored.
                            listener.showReason("审核原因", item.getReason() + "", "", "知道了");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AuthReasonListener {
        void showReason(String title, String desp, String btn1, String btn2);
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public WorkParkAuthAdapter setListener(AuthReasonListener listener) {
        this.listener = listener;
        return this;
    }
}
