/*
 * Binds a title-only search result row for HomeConsultDataBean items, filling the title and
 * publish time. Tapping the row opens the item's detail URL in BaseWebActivity.
 */
package com.pelvevo.homemoudle.adapter2;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeConsultDataBean;

public class HomeSearchTabItem extends BaseItemProvider<HomeConsultDataBean, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.item_home_search_plain_text;
    }

    @Override
    public int viewType() {
        // Matches HomeConsultDataBean.getItemType when showType is 1; HomeTabItem takes 0.
        return 1;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeConsultDataBean item, int pos) {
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
    public void onClick(BaseViewHolder baseViewHolder, HomeConsultDataBean bean, int position) {
        // Nothing opens when getDetailsUrl is null or empty. Otherwise the web activity receives
        // the URL with needShare set to false.
        super.onClick(baseViewHolder, bean, position);
        if (!TextUtils.isEmpty(bean.getDetailsUrl())) {
            Intent intent = new Intent(mContext, BaseWebActivity.class);
            intent.putExtra("needShare", false);
            intent.putExtra("url", bean.getDetailsUrl());
            mContext.startActivity(intent);
        }
    }


}
