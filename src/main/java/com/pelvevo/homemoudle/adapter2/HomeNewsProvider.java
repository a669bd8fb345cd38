/*
 * Binds the home news block: a vertical list of articles under a header with a "more" button and
 * two theme-coloured gradient bars. convert gives the item's article list to NewsArticleAdapter,
 * sets a vertical LinearLayoutManager once per holder, and paints both gradients. The more button
 * starts no activity; it posts an event on the default EventBus and leaves the page change to its
 * subscribers. Each article row shows cover, title, date and view count and opens its details URL
 * in the web activity.
 */
package com.pelvevo.homemoudle.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.utils.DensityUtils;
import com.tortetra.android.common.utils.GradientFactory;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.BaseListAdapter;
import com.pelvevo.homemoudle.bean.HomeInfoDataBean;
import com.pelvevo.homemoudle.bean.HomeNewsArticleBean;
import com.pelvevo.homemoudle.bean.event.HomeChangePageBean;
import com.pelvevo.homemoudle.eunm.HomeMainStyleEnum;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class HomeNewsProvider extends BaseItemProvider<HomeInfoDataBean, BaseViewHolder> {


    //当前类型ID
    @Override
    public int viewType() {
        return HomeMainStyleEnum.HomeNewsInfo.getShowType();
    }

    //布局文件
    @Override
    public int layout() {
        return R.layout.layout_home_home_item_video;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeInfoDataBean item, int position) {
        try {
            RecyclerView item_home_news_recycle = helper.getView(R.id.item_home_news_recycle);
            RelativeLayout home_re_more = helper.getView(R.id.home_re_more);
            home_re_more.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The event carries result code 10013 and a HomeChangePageBean built with "3";
                    // whichever subscriber receives it decides what to show.
                    EventBus.getDefault().post(new ResultData(10013, new HomeChangePageBean("3")));
                    EventTracker.trackButtonClick("home_dongtai_more", "首页");
                }
            });
            // A new adapter is built on every bind over the item's article list.
            NewsArticleAdapter newsArticleAdapter = new NewsArticleAdapter(R.layout.home_item_home_consult, item.getBayArticleList(), mContext);
            item_home_news_recycle.setAdapter(newsArticleAdapter);
            Integer curPos = (Integer) helper.itemView.getTag();
            // Same tag check as the other providers: the layout manager is made only when the
            // itemView has no tag yet, and the tag then holds the adapter position from that first
            // bind.
            if (curPos == null) {
                int itemPos = helper.getAdapterPosition();
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                item_home_news_recycle.setLayoutManager(layoutManager);
                helper.itemView.setTag(itemPos);
            }
            //设置渐变背景
            int radius = DensityUtils.dp2px(mContext, 3.0F);
            View gradient_view_top = helper.getView(R.id.gradient_view_top);
            // Both bars fade left to right from the theme colour to fully transparent, so their
            // colour follows the user's theme on each bind.
            gradient_view_top.setBackground(new GradientFactory().createGradientDrawable(
                    AppContext.getInstance().getUserModule().getThemeColor(),
                    Color.parseColor("#00000000"),
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    radius, radius, radius, radius));
            View gradient_view_bottom = helper.getView(R.id.gradient_view_bottom);
            gradient_view_bottom.setBackground(new GradientFactory().createGradientDrawable(
                    AppContext.getInstance().getUserModule().getThemeColor(),
                    Color.parseColor("#00000000"),
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    radius, radius, radius, radius));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------------------------------  头条  -----------------------

    /**
     * 头条
     */
    public class NewsArticleAdapter extends BaseListAdapter<HomeNewsArticleBean> {
        /**
         * Context given by the provider, used both to load covers and to start the details
         * activity.
         */
        private Context context;

        public NewsArticleAdapter(int layoutResId, List<HomeNewsArticleBean> newsArticleBeans, Context context) {
            super(layoutResId, newsArticleBeans);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final HomeNewsArticleBean item) {
            try {
                ImageView iv_icon = helper.getView(R.id.iv_icon);
                TextView tv_name = helper.getView(R.id.tv_name);
                TextView tv_date = helper.getView(R.id.tv_date);
                TextView tv_num = helper.getView(R.id.tv_look_num);
                RelativeLayout home_re_news = helper.getView(R.id.home_re_news);

                // The cover is drawn with 8dp rounded corners.
                ImageLoader2.getInstance().loadRoundedImageDp(context, item.getCover(), iv_icon, 8);
                tv_name.setText(item.getTitle() + "");

                // A missing date removes the date view (GONE), while a missing view count below
                // only hides it (INVISIBLE) and keeps its space, so rows lay out differently in
                // the two cases.
                if (!TextUtils.isEmpty(item.getPublishTimeStr())) {
                    tv_date.setVisibility(View.VISIBLE);
                    tv_date.setText(item.getPublishTimeStr() + "");
                } else {
                    tv_date.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getPv())) {
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setText(item.getPv() + "");
                } else {
                    tv_num.setVisibility(View.INVISIBLE);
                }

                home_re_news.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(@NotNull View v) {
                        // The details URL is read from this row's bean when the tap happens.
                        Intent intent = new Intent(context, BaseWebActivity.class);
                        intent.putExtra("url", item.getDetailsUrl());
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
