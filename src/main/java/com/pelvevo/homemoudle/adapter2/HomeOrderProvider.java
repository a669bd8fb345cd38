/*
 * Binds the home work-order block: a horizontal, page-snapping list of order cards with a "more"
 * link, two gradient bars, and stepping of the list driven by the Slider in the same layout. Each
 * time the slider reports a scroll run, the list moves one card forward and wraps to the first
 * card after the last, using currentPosition and itemCount kept in provider fields. Those fields,
 * the RecyclerView reference and the handler are shared by every holder this provider binds, so
 * the stepping works on the list and count from the latest bind. OrderAdapter fills each card and
 * gives the first and last cards a 15dp outer margin.
 */
package com.pelvevo.homemoudle.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.utils.DensityUtils;
import com.tortetra.android.common.utils.GradientFactory;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.BaseListAdapter;
import com.pelvevo.homemoudle.bean.HomeInfoDataBean;
import com.pelvevo.homemoudle.bean.HomeOrderResBean;
import com.pelvevo.homemoudle.eunm.HomeMainStyleEnum;
import com.pelvevo.homemoudle.widgets.view.custombanner.Slider;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomeOrderProvider extends BaseItemProvider<HomeInfoDataBean, BaseViewHolder> {


    //当前类型ID
    @Override
    public int viewType() {
        return HomeMainStyleEnum.HomeOrderInfo.getShowType();
    }

    //布局文件
    @Override
    public int layout() {
        return R.layout.layout_home_home_order_item;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeInfoDataBean item, int position) {
        try {
            RelativeLayout home_re_more = helper.getView(R.id.home_re_more);
            home_re_more.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    // The more link opens a fixed order-list page in the web activity.
                    intent.putExtra("url", "http://public.app.example/order/user/newIndex");
                    mContext.startActivity(intent);
                }
            });
            // Kept in a field so the scroll task and the slider callback can reach it after
            // convert returns; each bind replaces it.
            orderRecycler = helper.getView(R.id.item_home_order_recycle);
            OrderAdapter orderAdapter = new OrderAdapter(R.layout.item_home_home_order_item, item.getBayOrderRes(), mContext);
            orderRecycler.setAdapter(orderAdapter);
            Integer curPos = (Integer) helper.itemView.getTag();
            // Tag check as in the other providers: a fresh holder gets a horizontal layout manager
            // and its position stored as the tag.
            if (curPos == null) {
                int itemPos = helper.getAdapterPosition();
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向滚动，默认垂直滚动
                orderRecycler.setLayoutManager(layoutManager);
                helper.itemView.setTag(itemPos);
            }
            // The radius goes to the first and third corner arguments only, with 0 for the other
            // two, unlike the news bars, which round all four.
            int radius = DensityUtils.dp2px(mContext, 3.0F);
            View gradient_view_top = helper.getView(R.id.gradient_view_top);
            gradient_view_top.setBackground(new GradientFactory().createGradientDrawable(
                    AppContext.getInstance().getUserModule().getThemeColor(),
                    Color.parseColor("#00000000"),
                    GradientDrawable.Orientation.LEFT_RIGHT, radius, 0, radius, 0));
            View gradient_view_bottom = helper.getView(R.id.gradient_view_bottom);
            gradient_view_bottom.setBackground(new GradientFactory().createGradientDrawable(
                    AppContext.getInstance().getUserModule().getThemeColor(),
                    Color.parseColor("#00000000"),
                    GradientDrawable.Orientation.LEFT_RIGHT, radius, 0, radius, 0));
            //实现recyclerview自动循环滚动
            if (orderRecycler.getOnFlingListener() == null) {
                new PagerSnapHelper().attachToRecyclerView(orderRecycler);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向滚动，默认垂直滚动
            orderRecycler.setLayoutManager(layoutManager);
            //获取数据的长度
            itemCount = item.getBayOrderRes().size();
            //监听RecyclerView的滚动状态
            orderRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Dragging by hand cancels any queued auto-scroll task and sets scrollReady.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        //手动划屏幕就把自动滚动停止
                        handler.removeCallbacks(autoScrollTask);
                        scrollReady = true;
                    }

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            Slider slider = helper.getView(R.id.home_home_slider);
            //轮播图滚动时同步滚动工单列表
            slider.setOnScrollRunListener(new Slider.OnScrollRunListener() {

                @Override
                public void onScrollRun() {
                    // Wrap rule: with 4 orders and currentPosition 3, 3 + 1 >= 4, so the list
                    // jumps to 0 without animation; otherwise it smooth-scrolls one card forward,
                    // for example from 1 to 2. With no orders the first branch is taken and the
                    // position stays 0.
                    if (currentPosition + 1 >= itemCount) {
                        orderRecycler.scrollToPosition(0);
                        //手动设置回0
                        currentPosition = 0;
                    } else {
                        //每次位置加一，实现自动滚动
                        currentPosition++;
                        orderRecycler.smoothScrollToPosition(currentPosition);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RecyclerView from the latest bind, shared by the task and the slider callback.
     */
    RecyclerView orderRecycler;
    //自动循环滚动任务
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            //如果下一个位置大于或等于数据数量，就滚动到第一个数据
            if (currentPosition + 1 >= itemCount) {
                orderRecycler.scrollToPosition(0);
                //手动设置回0
                currentPosition = 0;
            } else {
                //每次位置加一，实现自动滚动
                currentPosition++;
                orderRecycler.smoothScrollToPosition(currentPosition);
            }
            scrollReady = true;
        }
    };


    /**
     * Order count from the latest bind; the wrap test compares currentPosition + 1 with it.
     */
    private int itemCount;
    //当前滚动到的位置
    private int currentPosition;
    /**
     * Handler on the looper of the thread that creates the provider; removeCallbacks on it drops
     * queued autoScrollTask runs.
     */
    private Handler handler = new Handler();
    //是否准备好进行下一次滚动
    private boolean scrollReady;


    /**
     * Order card adapter; it keeps its own reference to the order list to find the last position
     * for the right margin.
     */
    class OrderAdapter extends BaseListAdapter<HomeOrderResBean> {
        private Context context;
        private List<HomeOrderResBean> orderResBeans;

        public OrderAdapter(int layoutResId, List<HomeOrderResBean> orders, Context context) {
            super(layoutResId, orders);
            this.context = context;
            this.orderResBeans = orders;
        }

        @Override
        protected void convert(BaseViewHolder helper, final HomeOrderResBean item) {
            try {
                TextView titleText = helper.getView(R.id.item_video_tv_title);
                TextView typeText = helper.getView(R.id.item_order_type_name);
                TextView orderIdText = helper.getView(R.id.item_order_orderId);
                TextView statusText = helper.getView(R.id.item_order_status);
                CardView item_order = helper.getView(R.id.item_order);
                titleText.setText(item.getOrderTittle() + "");
                typeText.setText(item.getOrderTypeName() + "");
                // The order id follows a fixed label, and the status text is shown as received.
                orderIdText.setText("工单单号" + item.getOrderId());
                statusText.setText(item.getOrderStatus());
                // Statuses containing the closed marker are drawn in opaque grey 0xFF999999.
                if (item.getOrderStatus().indexOf("已关闭") != -1) {
                    statusText.setTextColor(0xFF999999);
                }
                item_order.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(@NotNull View v) {
                        Intent intent = new Intent(context, BaseWebActivity.class);
                        intent.putExtra("url", item.getDetailUrl());
                        context.startActivity(intent);
                    }
                });
                //第一个item设置左边间距
                if (helper.getAdapterPosition() == 0) {
                    // Margins are changed on the existing layout params without calling
                    // requestLayout; a recycled view showing a middle card gets them back to 0.
                    RecyclerView.LayoutParams linearParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    // The first card gets a 15dp left margin and every other position is set back
                    // to 0.
                    linearParams.leftMargin = DensityUtils.dp2px(helper.itemView.getContext(), 15.0F);
                } else {
                    ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).leftMargin = 0;
                }
                //最后一个item设置右边间距
                if (helper.getAdapterPosition() == orderResBeans.size() - 1) {
                    // With 3 orders only position 2 gets the 15dp right margin; a single order is
                    // both first and last and gets both margins.
                    RecyclerView.LayoutParams linearParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    linearParams.rightMargin = DensityUtils.dp2px(helper.itemView.getContext(), 15.0F);
                } else {
                    ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).rightMargin = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
