/*
 * Lists services found by search, showing each with a cover image and name from the
 * home_search_serve_item layout. A tap records the service as recently used and opens its jump URL
 * through WebViews. Binding errors are caught and printed.
 */
package com.pelvevo.homemoudle.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.globalbeans.url.WebUrlBean;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.webview.WebViews;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeServerDataBean;
import com.pelvevo.homemoudle.helper.RecentlyUsedHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 描述 服务
 */

public class HomeSearchServeAdapter extends BaseQuickAdapter<HomeServerDataBean, BaseViewHolder> {

    public HomeSearchServeAdapter(List<HomeServerDataBean> list) {
        super(R.layout.home_search_serve_item, list);

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeServerDataBean item) {
        try {
            ImageView iv_icon = helper.getView(R.id.home_search_serve_im_icon);
            TextView tv_name = helper.getView(R.id.home_search_serve_tv_name);
            ImageLoader2.getInstance().loadImageWithPlaceholder(mContext, item.getCover(), iv_icon);
            // Appending "" turns a null name into the text "null" instead of passing null to the
            // TextView.
            tv_name.setText(item.getName() + "");
            helper.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    // The recent-use record is written before the URL check, so a tapped service
                    // is recorded even when it has no jump URL and nothing opens.
                    if(item != null)
                    RecentlyUsedHelper.addRecent(item);
                    // 判断跳转
                    if (!TextUtils.isEmpty(item.getJumpUrl())) {
                        WebViews.openUrlInContext(new WebUrlBean(item.getJumpUrl()), mContext);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
