/*
 * Shows each HomeTapListBean as a logo and name in the home_tech_notice_item layout, loading the
 * logo with a placeholder through ImageLoader2. Exceptions while binding are caught and printed,
 * so a failing item leaves its row partly bound instead of ending the bind.
 */
package com.pelvevo.homemoudle.adapter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.image.ImageLoader2;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeTapListBean;

import java.util.List;

public class HomeTechNoticeAdapter extends BaseQuickAdapter<HomeTapListBean, BaseViewHolder> {

    //构造方法，传入数据
    public HomeTechNoticeAdapter(List<HomeTapListBean> list) {
        super(R.layout.home_tech_notice_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTapListBean item) {

        try {

            //使用助手类加载图片
            ImageLoader2.getInstance().loadImageWithPlaceholder(mContext, item.getLogo(), helper.getView(R.id.home_tech_im_sort_one));
            //直接设置TextView数据
            helper.setText(R.id.home_tech_tv_sort_one, item.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
