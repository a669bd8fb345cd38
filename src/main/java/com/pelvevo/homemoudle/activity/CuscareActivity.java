/*
 * Shows a two-column grid of customer service entries and opens a WeChat customer service chat
 * when one is tapped. initView sets up the title bar and the grid layout. initData creates the
 * presenter and asks it for the list. The presenter then calls showGovernmentList, which builds an
 * adapter for the returned items. Each cell loads its icon, and a tap sends the entry's uuid as
 * corp id and its url as chat link through the WeChat SDK.
 */
package com.pelvevo.homemoudle.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.BaseListAdapter;
import com.pelvevo.homemoudle.bean.GovernmentSerDataBean;
import com.pelvevo.homemoudle.bean.GovernmentSerListBean;
import com.pelvevo.homemoudle.contract.GovernmentListView;
import com.pelvevo.homemoudle.presenter.GovernmentListPresenter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CuscareActivity extends BaseActivity implements GovernmentListView {

    private RecyclerView recyclerView;

    private GovernmentListPresenter presenter;

    private GridLayoutManager gridLayoutManager;

    @Override
    public void showGovernmentList(GovernmentSerListBean bean) {
        // A new adapter is built and set on every callback, so a later load replaces the whole
        // grid instead of appending to it.
        GovernmentServiceAdapter adapter = new GovernmentServiceAdapter(R.layout.item_course_card, bean.getList(), mContext);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds each entry to the item_course_card layout and keeps the context for loading images and
     * for creating the WeChat API object on a tap.
     */
    class GovernmentServiceAdapter extends BaseListAdapter<GovernmentSerDataBean> {

        private Context context;

        private List<GovernmentSerDataBean> items;

        public GovernmentServiceAdapter(int layoutResId, List<GovernmentSerDataBean> data, Context context) {
            super(layoutResId, data);
            this.context = context;
            this.items = data;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final GovernmentSerDataBean servicesBean) {
            ImageView imageView = baseViewHolder.getView(R.id.img);
            ImageLoader2.getInstance().loadImageWithPlaceholder(context, servicesBean.getIcon(), imageView);
            // The listener is set anew on every bind, so a recycled cell always acts for the entry
            // it currently shows.
            imageView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    // A new API object is created on each tap rather than once per screen.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

                    int wxSdkVersion = api.getWXAppSupportAPI();
                    // Opening a customer service chat needs a recent enough WeChat version
                    if (wxSdkVersion >= 671090490) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = servicesBean.getUuid();
                        req.url = servicesBean.getUrl();
                        // When the version check fails nothing is sent, and the tap gives the user
                        // no feedback.
                        api.sendReq(req);
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        presenter = new GovernmentListPresenter(this);
        // The arguments 0 and 100 go straight to the presenter, and the result comes back through
        // showGovernmentList. That method uses recyclerView, so initView must already have run.
        presenter.loadGovernmentList(0, 100);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cuscare_list;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("线上客服中心");
        recyclerView = this.findViewById(R.id.item_government_recycle);
        // Two spans per row, and the lookup below gives every item one span, so each row holds two
        // cards. For example, five entries fill rows of 2, 2 and 1.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

    }
}
