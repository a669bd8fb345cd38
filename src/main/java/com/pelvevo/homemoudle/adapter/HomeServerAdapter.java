package com.pelvevo.homemoudle.adapter;

import android.widget.ImageView;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b;
import com.tortetra.android.common.image.ImageLoader2;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeServerDataBean;

import java.util.List;

public class HomeServerAdapter extends a_2<HomeServerDataBean, b> {

    //构造方法，传入数据
    public HomeServerAdapter(List<HomeServerDataBean> list) {
        super(R.layout.home_item_home_server, list);
    }

    @Override
    protected void j(b helper, HomeServerDataBean item) {
        //直接设置TextView数据
        helper.d(R.id.tv_name, item.getName());
        ImageView imageView= (ImageView) helper.a(R.id.iv_icon);
        ImageLoader2.getInstance().loadIconImage(v, item.getCover(), imageView);
    }
}
