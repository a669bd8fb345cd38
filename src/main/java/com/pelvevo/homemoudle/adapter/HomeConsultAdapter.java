/*
 * Fills each consult row with a cover image, title, publish time and view count from a
 * HomeConsultDataBean, using the home_item_home_consult layout. A tap on the row opens the item's
 * detail page in BaseWebActivity.
 */
package com.pelvevo.homemoudle.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeConsultDataBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomeConsultAdapter extends BaseQuickAdapter<HomeConsultDataBean, BaseViewHolder> {

    //构造方法，传入数据
    public HomeConsultAdapter(List<HomeConsultDataBean> list) {
        super(R.layout.home_item_home_consult, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeConsultDataBean item) {

        // Any exception while binding is caught and printed, so a bad item leaves its row partly
        // filled instead of ending the bind.
        try {
            //使用助手类加载图片
            ImageLoader2.getInstance().loadImageWithPlaceholder(mContext, item.getCover(), helper.getView(R.id.iv_icon));
            //直接设置TextView数据
            helper.setText(R.id.tv_name, item.getTitle());

            helper.setText(R.id.tv_date, item.getPublishTimeStr());

            // String.valueOf makes the count text before it reaches setText; with an int this
            // avoids the overload that reads the number as a string resource id.
            helper.setText(R.id.tv_look_num, String.valueOf(item.getPv()));

            helper.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    // An empty or missing detail URL makes the tap do nothing; otherwise the URL
                    // goes to the web activity under the "url" extra.
                    if (!TextUtils.isEmpty(item.getDetailsUrl())) {
                        Intent intent = new Intent(mContext, BaseWebActivity.class);
                        intent.putExtra("url", item.getDetailsUrl());
                        mContext.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
