package com.pelvevo.homemoudle.adapter;

import com.chad.library.a.a.b;
import com.chad.library.a.a.c_2;
import com.chad.library.a.a.e.a_2;
import com.pelvevo.homemoudle.adapter2.HomeBannerProvider;
import com.pelvevo.homemoudle.adapter2.HomeInformProvider;
import com.pelvevo.homemoudle.adapter2.HomeNewsProvider;
import com.pelvevo.homemoudle.adapter2.HomeOrderProvider;
import com.pelvevo.homemoudle.adapter2.HomeSearchItem;
import com.pelvevo.homemoudle.adapter2.HomeServerItem;
import com.pelvevo.homemoudle.eunm.HomeMainStyleEnum;

import java.util.List;

public class HomeMainMultiAdapter extends c_2<a_2, b> {

    public HomeMainMultiAdapter(List<a_2> data) {
        super(data);
        // V is called once the data is set so that X registers the item providers.
        V();
    }

    @Override
    public void X() {
        // Each provider is keyed by its item type; an entity whose getItemType matches none of
        // them has no provider to draw it.
        K.b(new HomeBannerProvider());
        K.b(new HomeInformProvider());
        K.b(new HomeServerItem());
        K.b(new HomeOrderProvider());
        K.b(new HomeSearchItem());
        K.b(new HomeNewsProvider());
    }

    public void refreshCarousel(boolean visible) {
        // Looks up the banner provider by the carousel show type; a missing key or a different
        // provider type raises an exception, which is printed and ignored.
        try {
            ((HomeBannerProvider) K.a().get(HomeMainStyleEnum.HomeCarouseInfo.getShowType())).setMessageTipVisible(visible);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected int W(a_2 entity) {
        return entity.getItemType();
    }
}
