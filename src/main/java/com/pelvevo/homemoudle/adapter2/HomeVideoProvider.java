/*
 * Renders the home feed's video row: a horizontally scrolling list of video cards fed by
 * getBayVedioList, framed by two gradient views that fade from the user's theme color to
 * transparent. Each bind of the outer row builds a fresh HomeVideoListAdapter over the bean's
 * list. The layout manager, by contrast, is attached only on the first bind of a given item view.
 * The inner adapter shows each card's cover and title, gives it a tap that opens the video player,
 * and adds a 15 dp outer margin to the first and last cards.
 */
package com.pelvevo.homemoudle.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.utils.DensityUtils;
import com.tortetra.android.common.utils.GradientFactory;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.BaseListAdapter;
import com.pelvevo.homemoudle.bean.HomeInfoDataBean;
import com.pelvevo.homemoudle.bean.HomeVideoBean;
import com.pelvevo.homemoudle.eunm.HomeMainStyleEnum;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomeVideoProvider extends BaseItemProvider<HomeInfoDataBean, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.layout_home_home_video_item;
    }

    @Override
    public int viewType() {
        // Ties this provider to the view type HomeMainStyleEnum.HomeVideoInfo reports. That value
        // must match HomeInfoDataBean.getItemType for video rows.
        return HomeMainStyleEnum.HomeVideoInfo.getShowType();
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, HomeInfoDataBean homeInfoDataBean, int position) {
        try {
            RecyclerView item_home_video_recycle = baseViewHolder.getView(R.id.item_home_video_recycle);
            // A new adapter on every bind makes the cards follow the current bean's video list
            // rather than one left over from a recycled row.
            HomeVideoListAdapter videoListAdapter = new HomeVideoListAdapter(R.layout.item_home_home_video_item, homeInfoDataBean.getBayVedioList(),mContext);
            item_home_video_recycle.setAdapter(videoListAdapter);
            // The horizontal layout manager is set up only once per item view; the tag marks it as done
            if (null==(Integer) baseViewHolder.itemView.getTag()){
                // The position stored in the tag is not read back here; only its presence matters,
                // so a recycled view keeps the layout manager it got first.
                int pos = baseViewHolder.getAdapterPosition();
                // A RecyclerView with no layout manager lays out no children, so this must run
                // before the row can show any card.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                item_home_video_recycle.setLayoutManager(linearLayoutManager);
                baseViewHolder.itemView.setTag(pos);
            }

            // 3 dp converted to pixels for the screen density, passed to both gradient drawables.
            int raduns = DensityUtils.dp2px(mContext, 3);
            View viewGradientTop = baseViewHolder.getView(R.id.gradient_view_top);
            GradientFactory gradientFactory = new GradientFactory();
            // The theme color is read on each bind, so a changed theme shows up the next time the
            // row is bound.
            int colorTop = AppContext.getInstance().getUserModule().getThemeColor();
            // The alpha byte 00 makes the end color fully transparent, so each drawable fades from
            // the theme color, left to right.
            int colorBottom = Color.parseColor("#00000000");
            viewGradientTop.setBackground(gradientFactory.createGradientDrawable(colorTop, colorBottom, GradientDrawable.Orientation.LEFT_RIGHT, raduns, 0, raduns, 0));

            // The bottom view gets a drawable built the same way as the top one, from a separate
            // factory instance.
            View viewGradientBottom = baseViewHolder.getView(R.id.gradient_view_bottom);
            GradientFactory gradientFactory2 = new GradientFactory();
            int colorTop2 = AppContext.getInstance().getUserModule().getThemeColor();
            int colorBottom2 = Color.parseColor("#00000000");
            viewGradientBottom.setBackground(gradientFactory2.createGradientDrawable(colorTop2, colorBottom2, GradientDrawable.Orientation.LEFT_RIGHT, raduns, 0, raduns, 0));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inner adapter for the video cards. It keeps its own Context, plus a reference to the list it
     * was given, which it uses only to find the last position.
     */
    class HomeVideoListAdapter extends BaseListAdapter<HomeVideoBean>{
        private Context context;
        private List<HomeVideoBean> videos;

        /**
         * layoutResId is the card layout and data is the bean's video list. Both go to
         * BaseListAdapter, and data is also kept in videos for the right-margin check.
         */
        public HomeVideoListAdapter(int layoutResId, List<HomeVideoBean> data, Context context) {
            super(layoutResId, data);
            this.context = context;
            videos = data;
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, HomeVideoBean item) {
            try {
                ImageView item_video_iv_large_cover = helper.getView(R.id.item_video_iv_large_cover);
                ImageView item_video_im_water_play = helper.getView(R.id.item_video_im_water_play);
                TextView item_video_tv_title = helper.getView(R.id.item_video_tv_title);
                CardView item_video = helper.getView(R.id.item_video);
                ImageLoader2.getInstance().loadImageWithPlaceholder(context, item.getCover(), item_video_iv_large_cover);
                item_video_tv_title.setText(item.getTitle() + "");
                item_video.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(@NotNull View v) {
                        // Tapping a card hands the video URL, cover and title to the app-wide
                        // video service, which opens the player in this adapter's context.
                        AppContext.getInstance().getVideoService().openPlayer(context,item.getVideo(),item.getCover(),item.getTitle());
                    }
                });
                // The margins are written on both branches because layout params travel with
                // recycled views; a card reused at a middle position would otherwise keep a 15 dp
                // edge. Take three videos: position 0 gets left 15 dp and right 0, position 1 gets
                // 0 and 0, and position 2 gets 0 and 15 dp. A single video gets both margins.
                if (helper.getAdapterPosition() == 0){
                    RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams() ;
                    layoutParams1.leftMargin = DensityUtils.dp2px(helper.itemView.getContext(),15);
                } else {
                    ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).leftMargin = 0;
                }
                // videos.size() - 1 is the last index. An empty list binds no card, so this check
                // never compares against -1.
                if (helper.getAdapterPosition() == videos.size()-1){
                    RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams() ;
                    layoutParams1.rightMargin = DensityUtils.dp2px(helper.itemView.getContext(),15);
                } else {
                    ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).rightMargin = 0;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
