/*
 * Binds an article row for HomeConsultDataBean items of item type 0, showing a rounded cover, the
 * title, an optional publish date and a view count. A throttled tap on the row container opens the
 * detail URL in BaseWebActivity with sharing off. The date and count views get their visibility
 * set on both branches, so a recycled view never keeps the previous row's state.
 */
package com.pelvevo.homemoudle.adapter2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeConsultDataBean;

/**
 * Article row with cover, title, date and view count. View type 0 is also returned by
 * PolicyItemProvider.
 */
public class HomeTabItem extends BaseItemProvider<HomeConsultDataBean, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.home_item_search_consult;
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, HomeConsultDataBean bean, int position) {
        try {
            ImageView imageView = baseViewHolder.getView(R.id.iv_icon);
            TextView tv_name = baseViewHolder.getView(R.id.tv_name);
            TextView tv_date = baseViewHolder.getView(R.id.tv_date);
            TextView tv_look_num = baseViewHolder.getView(R.id.tv_look_num);
            RelativeLayout home_re_news = baseViewHolder.getView(R.id.home_re_news);
            ImageLoader2.getInstance().loadRoundedImageDp(mContext, bean.getCover(),
                    imageView, 8);
            tv_name.setText(bean.getTitle() + "");
            // An empty date hides the date view with GONE, so it takes no space in the row.
            if (!TextUtils.isEmpty(bean.getPublishTimeStr())) {
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(bean.getPublishTimeStr() + "");
            } else {
                tv_date.setVisibility(View.GONE);
            }
            // getPv already swaps "0" in for a pv value that StringUtils.isEmpty reports empty, so
            // such beans show 0 here. When the count is hidden, INVISIBLE keeps its space, unlike
            // the date's GONE.
            if (!TextUtils.isEmpty(bean.getPv())) {
                tv_look_num.setVisibility(View.VISIBLE);
                tv_look_num.setText(bean.getPv() + "");
            } else {
                tv_look_num.setVisibility(View.INVISIBLE);
            }
            // The handler captures this bind's bean. It is set on home_re_news at each bind,
            // replacing any listener from a row bound earlier.
            home_re_news.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // A missing or empty URL makes the tap do nothing.
                    if (!TextUtils.isEmpty(bean.getDetailsUrl())) {
                        Intent intent = new Intent(mContext, BaseWebActivity.class);
                        intent.putExtra("needShare", false);
                        intent.putExtra("url", bean.getDetailsUrl());
                        mContext.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
