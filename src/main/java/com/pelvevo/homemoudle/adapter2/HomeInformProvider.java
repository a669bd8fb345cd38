/*
 * Binds the home announcement strip from the item's BayAnnouncement: a title, a "more" label
 * tinted with the user's theme colour, and three images. Tapping the title opens the
 * announcement's details URL in the web activity, and tapping the more area opens the notice list
 * screen and logs a tracking event.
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
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.activity.HomeNoticeSortActivity;
import com.pelvevo.homemoudle.bean.HomeInfoDataBean;
import com.pelvevo.homemoudle.eunm.HomeMainStyleEnum;

import org.jetbrains.annotations.NotNull;

public class HomeInformProvider extends BaseItemProvider<HomeInfoDataBean, BaseViewHolder> {


    //当前类型ID
    @Override
    public int viewType() {
        return HomeMainStyleEnum.HomeInformInfo.getShowType();
    }

    //布局文件
    @Override
    public int layout() {
        return R.layout.layout_home_home_inform_item;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeInfoDataBean item, int position) {
        try {
            TextView tv_title = helper.getView(R.id.home_tv_inform_title);
            RelativeLayout im_more = helper.getView(R.id.home_home_re_more);
            TextView tv_more = helper.getView(R.id.home_home_tv_more);
            // The theme colour is read again on every bind, so a theme change shows up the next
            // time the row is bound.
            tv_more.setTextColor(AppContext.getInstance().getUserModule().getThemeColor());
            // An empty or null title is shown as two spaces, so a recycled holder does not keep
            // the previous title.
            if (!TextUtils.isEmpty(item.getBayAnnouncement().getTitle())) {
                tv_title.setText(item.getBayAnnouncement().getTitle());
            } else {
                tv_title.setText("  ");
            }
            im_more.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    Intent intent = new Intent(mContext, HomeNoticeSortActivity.class);
                    mContext.startActivity(intent);
                    EventTracker.trackButtonClick("home_gonggao_more", "首页");
                }
            });
            tv_title.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    // The details URL is read when the tap happens, from the bean this holder was
                    // bound with.
                    intent.putExtra("url", item.getBayAnnouncement().getDetailsUrl());
                    mContext.startActivity(intent);
                }
            });
            ImageView gradient_view = helper.getView(R.id.home_announce_bg);
            // The three images map icon2 to the background, icon3 to the top icon and icon1 to the
            // more icon, each loaded with the loader's placeholder-only call.
            ImageLoader2.getInstance().loadImageWithPlaceholderOnly(mContext, item.getBayAnnouncement().getIcon2(), gradient_view);

            ImageView inform_im_top = helper.getView(R.id.home_home_im_inform);

            ImageLoader2.getInstance().loadImageWithPlaceholderOnly(mContext, item.getBayAnnouncement().getIcon3(), inform_im_top);

            ImageView home_home_more = helper.getView(R.id.home_home_more_iv);
            ImageLoader2.getInstance().loadImageWithPlaceholderOnly(mContext, item.getBayAnnouncement().getIcon1(), home_home_more);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
