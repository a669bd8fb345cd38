/*
 * Lists organisation admins with a photo, name and role label, in one of two modes fixed at
 * construction. In select mode a tap toggles the row in a map keyed by item id and swaps the radio
 * icon; otherwise a tap opens the admin-change screen. Because rows are recycled, convert rebuilds
 * the icon from the map on every bind, so the map, not the view, holds the selection.
 */
package com.tortetra.android.workbench.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkManageListBean;
import com.tortetra.android.workbench.view.ChangeAdminChildActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WorkManageListAdapter extends BaseQuickAdapter<WorkManageListBean, BaseViewHolder> {

    /**
     * Passed unchanged to the admin-change screen when a row is tapped outside select mode.
     */
    private int adminType;
    private boolean selectMode = false;

    private Map<String, WorkManageListBean> selectedItems;

    public WorkManageListAdapter(List<WorkManageListBean> data, int adminType, boolean selectMode) {
        super(R.layout.work_manage_item_view, data);
        this.adminType = adminType;
        this.selectMode = selectMode;
        this.selectMode = selectMode;
        selectedItems = new HashMap<>(32);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkManageListBean item) {
        try {
            ImageLoader2.getInstance().loadImage(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.work_im_manage_icon));
            helper.setText(R.id.work_tv_manage_name, item.getName());

            ImageView selector = (ImageView) helper.getView(R.id.work_item_selector);

            helper.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    if (selectMode) {
                        // The icon is changed directly on the captured view for immediate
                        // feedback, and the map is updated so the next bind of this row shows the
                        // same state.
                        if (selectedItems.get(item.getId()) != null) {
                            selector.setImageResource(R.mipmap.cmn_radio_unselect_light);
                            selectedItems.remove(item.getId());
                        } else {
                            selector.setImageResource(R.mipmap.cmn_radio_selected);
                            selectedItems.put(item.getId(), item);
                        }
                    } else {
                        ChangeAdminChildActivity.start(mContext, item.getOrgId(), "", adminType, item.getId());
                    }
                }
            });

            if (selectMode) {
                selector.setVisibility(View.VISIBLE);
                if (selectedItems.get(item.getId()) != null) {
                    selector.setImageResource(R.mipmap.cmn_radio_selected);
                } else {
                    selector.setImageResource(R.mipmap.cmn_radio_unselect_light);
                }
            } else {
                selector.setVisibility(View.GONE);
            }
            TextView textView = (TextView) helper.getView(R.id.work_tv_manage_posi);
            // The main-admin flag is checked first, so an item flagged as both main and sub admin
            // shows the main-admin label; with neither flag the label text is cleared.
            if (item.getIsOrgMainAdmin() == 1) {
                textView.setText("主管理员");
                textView.setTextColor(Color.parseColor("#3E90FB"));
            } else if (item.getIsOrgSubAdmin() == 1) {
                textView.setText("子管理员");
                textView.setTextColor(Color.parseColor("#999999"));
            } else {
                textView.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search for the first item whose id equals the argument; a null argument matches
     * nothing, and when no item matches the list is left unchanged.
     */
    public void removeItem( String id ){

        int removeItemIndex=-1;
        int index=0;
        for(WorkManageListBean w:mData){
            if(w.getId().equals(id)){
                removeItemIndex=index;
                break;
            }
            index++;
        }
       if(removeItemIndex>-1){
           mData.remove(removeItemIndex);
           // Notifies only the removed position, so the other rows are not rebound and the removal
           // can animate.
           notifyItemRemoved(removeItemIndex);
       }
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes show up on the next bind.
     */
    public Map<String, WorkManageListBean> getSelectedItems() {
        return selectedItems;
    }
}
