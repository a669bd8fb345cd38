package com.pelvevo.homemoudle.adapter;

import android.content.Intent;
import android.text.TextUtils;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeMessageDataBean;

import java.util.List;

public class HomeMessageAdapter extends a_2<HomeMessageDataBean, b> {

    //构造方法，传入数据
    public HomeMessageAdapter(List<HomeMessageDataBean> list) {
        super(R.layout.home_item_message, list);
    }

    @Override
    protected void j(b helper, HomeMessageDataBean item) {

        try {
            //直接设置TextView数据
            helper.d(R.id.tv_name, item.getTitle());
            helper.d(R.id.tv_date, item.getAddTimeStr());

            helper.d(R.id.tv_content, item.getContent());

            helper.itemView.setOnClickListener(v -> {

                // A non-empty jumpType decides the target: "1" opens the URL in a web page, "2"
                // routes to jumpPage with its parameters, any other value does nothing.
                if(!TextUtils.isEmpty(item.getJumpType())){
                    // The comparison is on strings, so a jumpType of " 1" or "01" matches neither
                    // branch.
                    if(item.getJumpType().equals("1")){
                        Intent intent = new Intent(HomeMessageAdapter.this.v, BaseWebActivity.class);
                        // The "1" branch does not check that the URL is non-empty.
                        intent.putExtra("url", item.getUrl());
                        HomeMessageAdapter.this.v.startActivity(intent);
                    }else if(item.getJumpType().equals("2")){
                        AppContext.getInstance().getPageRouter().openPage(HomeMessageAdapter.this.v, item.getJumpPage(), item.getJumpPageParams());
                    }

                }else if (!TextUtils.isEmpty(item.getUrl())) {
                    Intent intent = new Intent(HomeMessageAdapter.this.v, BaseWebActivity.class);
                    intent.putExtra("url", item.getUrl());
                    HomeMessageAdapter.this.v.startActivity(intent);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
