/*
 * Binds a tech policy list row from HomeTechPolicyListBean. Binding and tapping are split: convert
 * only fills the title and time views, while onClick, which the adapter calls for a tapped row,
 * applies a fast-click check before opening BaseWebActivity.
 */
package com.pelvevo.homemoudle.adapter2;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.tortetra.android.common.utils.ClickUtils;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeTechPolicyListBean;

/**
 * Tech policy row that shows title and time and opens the file URL on tap.
 */
public class PolicyItemProvider extends BaseItemProvider<HomeTechPolicyListBean, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.item_home_tech_policy;
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeTechPolicyListBean item, int pos) {
        try {
            TextView home_tech_tv_title = helper.getView(R.id.home_tech_tv_title);
            TextView home_tech_tv_time = helper.getView(R.id.home_tech_tv_time);
            home_tech_tv_title.setText(item.getTitle() + "");
            home_tech_tv_time.setText(item.getPublishTimeStr() + "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeTechPolicyListBean entity, int position) {
        try {
            // A tap that ClickUtils.isFastClick flags as coming too soon after the previous one
            // opens nothing.
            if (!ClickUtils.isFastClick()) {
                // An empty file URL does nothing. Only the url extra is sent; needShare is not set
                // here, unlike on the consult rows.
                if (!TextUtils.isEmpty(entity.getFileUrl()) ) {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    intent.putExtra("url", entity.getFileUrl());
                    mContext.startActivity(intent);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
