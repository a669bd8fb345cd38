/*
 * Fills each service row with the item's name and cover image from the home_item_home_server
 * layout. It sets no click listener of its own.
 */
package com.pelvevo.homemoudle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.image.ImageLoader2;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeServerDataBean;

import java.util.List;

public class HomeServerAdapter extends BaseQuickAdapter<HomeServerDataBean, BaseViewHolder> {

    //构造方法，传入数据
    public HomeServerAdapter(List<HomeServerDataBean> list) {
        super(R.layout.home_item_home_server, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeServerDataBean item) {
        //直接设置TextView数据
        helper.setText(R.id.tv_name, item.getName());
        ImageView imageView= helper.getView(R.id.iv_icon);
        ImageLoader2.getInstance().loadImageWithPlaceholder(mContext, item.getCover(), imageView);
    }
}
