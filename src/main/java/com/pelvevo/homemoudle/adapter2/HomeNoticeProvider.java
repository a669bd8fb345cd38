/*
 * Binds one notice row with its title and publish time, and on a row tap opens the notice's
 * details URL in the web activity. A tap is dropped when ClickUtils reports a fast repeat click or
 * when the URL is null or empty.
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
import com.pelvevo.homemoudle.bean.HomeNoticeListBean;

public class HomeNoticeProvider extends BaseItemProvider<HomeNoticeListBean, BaseViewHolder> {


    //当前类型ID
    @Override
    public int viewType() {
        // Returns the fixed type 0 rather than a HomeMainStyleEnum value.
        return 0;
    }

    //布局文件
    @Override
    public int layout() {
        return R.layout.item_home_tech_policy;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeNoticeListBean item, int position) {
        try {
            TextView home_tech_tv_title = helper.getView(R.id.home_tech_tv_title);
            TextView home_tech_tv_time = helper.getView(R.id.home_tech_tv_time);

            // A null title or time is shown as the text "null" because of the string
            // concatenation.
            home_tech_tv_title.setText(item.getTitle() + "");
            home_tech_tv_time.setText(item.getPublishTimeStr() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, HomeNoticeListBean data, int position) {
        try {
            if (ClickUtils.isFastClick() || TextUtils.isEmpty(data.getDetailsUrl())) {
                return;
            }
            Intent intent = new Intent(mContext, BaseWebActivity.class);
            intent.putExtra("url", data.getDetailsUrl());
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
