/*
 * Shows each message's title, time and content and, on tap, decides where the message leads from
 * its jump type. Type "1" opens the message URL in BaseWebActivity, and type "2" asks the
 * workbench service to open a named page with its parameters. With no jump type, a non-empty URL
 * still opens in the web activity.
 */
package com.pelvevo.homemoudle.adapter;

import android.content.Intent;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeMessageDataBean;

import java.util.List;

public class HomeMessageAdapter extends BaseQuickAdapter<HomeMessageDataBean, BaseViewHolder> {

    //构造方法，传入数据
    public HomeMessageAdapter(List<HomeMessageDataBean> list) {
        super(R.layout.home_item_message, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMessageDataBean item) {

        // Binding errors are caught and printed so that one faulty message does not throw out of
        // convert.
        try {
            //直接设置TextView数据
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_date, item.getAddTimeStr());

            helper.setText(R.id.tv_content, item.getContent());

            helper.itemView.setOnClickListener(v -> {

                // Any other non-empty jump type, for example "3", does nothing, and in that case
                // the URL is not used as a fallback.
                if(!TextUtils.isEmpty(item.getJumpType())){
                    if(item.getJumpType().equals("1")){
                        Intent intent = new Intent(mContext, BaseWebActivity.class);
                        intent.putExtra("url", item.getUrl());
                        mContext.startActivity(intent);
                    }else if(item.getJumpType().equals("2")){
                        AppContext.getInstance().getWorkbenchService().openPage(HomeMessageAdapter.this.mContext, item.getJumpPage(), item.getJumpPageParams());
                    }

                }else if (!TextUtils.isEmpty(item.getUrl())) {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    intent.putExtra("url", item.getUrl());
                    mContext.startActivity(intent);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
