/*
 * Binds the home page's top block: an image carousel, a search bar, scan and message buttons, and
 * a five-column grid of service shortcuts. convert reads one HomeInfoDataBean, gives its carousel
 * list to the Slider through an anonymous BannerPageAdapter and its first service list to
 * ServerAdapter, then sets click listeners that open web pages or other screens and log tracking
 * events. The message-dot view is stored in a field during convert so setMessageTipVisible can
 * change it later; before any bind that field is still null.
 */
package com.pelvevo.homemoudle.adapter2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.tortetra.android.common.globalbeans.url.WebUrlBean;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.utils.DensityUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.webview.WebViews;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.activity.HomeMessageMainActivity;
import com.pelvevo.homemoudle.activity.SearchInfoActivity;
import com.pelvevo.homemoudle.adapter.BaseListAdapter;
import com.pelvevo.homemoudle.bean.HomeInfoDataBean;
import com.pelvevo.homemoudle.bean.HomeServerDataBean;
import com.pelvevo.homemoudle.eunm.HomeMainStyleEnum;
import com.pelvevo.homemoudle.helper.RecentlyUsedHelper;
import com.pelvevo.homemoudle.widgets.view.custombanner.BannerPageHolder;
import com.pelvevo.homemoudle.widgets.view.custombanner.SlideType;
import com.pelvevo.homemoudle.widgets.view.custombanner.Slider;
import com.pelvevo.homemoudle.widgets.view.custombanner.adapter.BannerPageAdapter;
import com.pelvevo.homemoudle.widgets.view.custombanner.listener.SlideClickListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Row provider for the carousel show type; the multi-type list hands it every HomeInfoDataBean row
 * whose type matches viewType.
 */
public class HomeBannerProvider extends BaseItemProvider<HomeInfoDataBean, BaseViewHolder> {


    /**
     * Message-dot view from the most recent convert call, replaced on every bind, so it always
     * points at the holder bound last.
     */
    private View messageTip;

    //当前类型ID
    @Override
    public int viewType() {
        return HomeMainStyleEnum.HomeCarouseInfo.getShowType();
    }

    //布局文件
    @Override
    public int layout() {
        return R.layout.layout_home_home_banner_item;
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeInfoDataBean item, int position) {
        // All binding sits in one try, so an exception from any view lookup or getter (for example
        // a null carousel list) is printed and stops the rest of the binding for this row.
        try {
            Slider home_slider = helper.getView(R.id.home_home_slider);
            TextView home_tv_search = helper.getView(R.id.home_home_tv_search);
            RelativeLayout home_re_search = helper.getView(R.id.home_home_re_search);
            ImageView im_message = helper.getView(R.id.home_home_im_message);
            ImageView im_saoyisao = helper.getView(R.id.home_home_im_saoyisao);
            RecyclerView serveRecycle = helper.getView(R.id.home_home_re_serve_one);
            messageTip = helper.getView(R.id.home_view_message_tip);

            // A null or empty keyword keeps the hint already in the layout; the appended "" only
            // turns the value into a String.
            if (!TextUtils.isEmpty(item.getKeyword())) {
                home_tv_search.setText(item.getKeyword() + "");
            }
            //只有一张轮播图时按单张处理
            if (item.getBayCarouselList().size() == 1) {
                // Single-slide mode is chosen for exactly one image; an empty list and lists of
                // two or more both take the multi-slide branch.
                home_slider.setSingleSlide(true);
            } else {
                home_slider.setSingleSlide(false);
            }
            // Pages are bound by index into the carousel list: the page count is the list size and
            // each page only receives that entry's cover URL.
            home_slider.setAdapter(new BannerPageAdapter<HomeInfoDataBean>() {
                @Override
                public int getCount() {
                    return item.getBayCarouselList().size();
                }

                @Override
                public List<HomeInfoDataBean> getPages(int position) {
                    return null;
                }

                @Override
                public void onBindPage(int position, BannerPageHolder holder) {
                    holder.setImageUrl(item.getBayCarouselList().get(position).getCover());
                }
            }, SlideType.IMAGE);
            home_slider.setIndicatorStyle(6);
            // The indicator sits at the left, 8dp above the bottom, with the dp value converted to
            // pixels for the screen density.
            home_slider.setIndicatorGravityAndBottomMargin(Gravity.LEFT, DensityUtils.dp2px(mContext, 8.0F));
            // A new ServerAdapter is built on every bind over the item's first service list, so
            // the grid always shows the latest data.
            ServerAdapter serverAdapter = new ServerAdapter(R.layout.item_home_inform_info, item.getBayServiceLiset1(), mContext);
            serveRecycle.setAdapter(serverAdapter);
            //只在首次绑定时设置布局管理器
            Integer curPos = (Integer) helper.itemView.getTag();
            // The itemView tag serves as an "already set up" flag: it is null only on a holder's
            // first bind, so a recycled holder keeps its existing 5-column GridLayoutManager; the
            // stored position is not read back here.
            if (curPos == null) {
                int itemPos = helper.getAdapterPosition();
                serveRecycle.setLayoutManager(new GridLayoutManager(mContext, 5));
                helper.itemView.setTag(itemPos);
            }
            //点击事件
            home_slider.setOnSlideClickListener(new SlideClickListener() {
                @Override
                public void onSlideClick(int position) {
                    try {
                        // The slide index from the Slider is used to look up the same list entry;
                        // the web activity opens only when that entry has a non-empty jump URL.
                        if (!TextUtils.isEmpty(item.getBayCarouselList().get(position).getJumpUrl())) {
                            Intent intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra("url", item.getBayCarouselList().get(position).getJumpUrl());
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //扫一扫
            im_saoyisao.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    // No url extra is passed here; the web activity gets only the scan flag below.
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    //参数，标记是否扫一扫1标志
                    intent.putExtra("scanQrCode", "1");
                    mContext.startActivity(intent);
                }
            });
            home_re_search.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    Intent intent = new Intent(mContext, SearchInfoActivity.class);
                    // The current keyword is passed on; a null keyword becomes the text "null"
                    // because of the string concatenation.
                    intent.putExtra("searchKey", item.getKeyword() + "");
                    mContext.startActivity(intent);
                    EventTracker.trackButtonClick("home_search", "首页");
                }
            });
            im_message.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    HomeMessageMainActivity.start(mContext);
                    EventTracker.trackButtonClick("home_notice", "首页");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * INVISIBLE hides the dot but keeps its space in the layout; a call before any bind hits the
     * null field and the exception is only printed.
     */
    public void setMessageTipVisible(boolean isVisible) {
        try {
            messageTip.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------------------------------  服务  -----------------------

    /**
     * 服务
     */
    public static class ServerAdapter extends BaseListAdapter<HomeServerDataBean> {
        /**
         * Adapter for the service grid: each cell shows an icon and name and, on tap, records the
         * service as recently used and opens its jump URL.
         */
        Context context;

        public ServerAdapter(int layoutResId, List<HomeServerDataBean> data, Context context) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final HomeServerDataBean item) {
            try {
                ImageView imageView = helper.getView(R.id.home_server_im_icon);
                TextView home_server_tv_name = helper.getView(R.id.home_server_tv_name);
                // The icon comes from indexCover and is loaded with the context handed in by the
                // provider.
                ImageLoader2.getInstance().loadImage(context, item.getIndexCover(), imageView);
                home_server_tv_name.setText(item.getName() + "");


                helper.itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(@NotNull View v) {
                        if (item != null) {
                            // The service is recorded as recently used before the URL check, so a
                            // service with no jump URL is still added.
                            RecentlyUsedHelper.addRecent(item);
                        }
                        if (!TextUtils.isEmpty(item.getJumpUrl())) {
                            // The URL opens through WebViews with the flags false and true; the
                            // tracking key is built from the service id, so id 12 gives
                            // "home_service_12".
                            WebViews.openUrl(new WebUrlBean(item.getJumpUrl(), false, true));
                            EventTracker.trackButtonClick("home_service_" + item.getId(), "首页");
                        } else {
                            Logger2.logInfo("jump==没有跳转地址");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
