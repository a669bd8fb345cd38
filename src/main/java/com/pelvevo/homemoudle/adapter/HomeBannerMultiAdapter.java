package com.pelvevo.homemoudle.adapter;

import com.chad.library.a.a.b;
import com.chad.library.a.a.c_2;
import com.chad.library.a.a.e.a_2;
import com.pelvevo.homemoudle.adapter2.HomeNoticeProvider;

import java.util.List;

/**
 * The only provider registered is HomeNoticeProvider, so every entity must report its item type.
 */
public class HomeBannerMultiAdapter extends c_2<a_2, b> {

    public HomeBannerMultiAdapter(List<a_2> data) {
        super(data);
        V();
    }

    @Override
    public void X() {
        K.b(new HomeNoticeProvider());
    }


    @Override
    protected int W(a_2 entity) {
        return entity.getItemType();
    }
}
