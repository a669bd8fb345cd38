package com.pelvevo.homemoudle.adapter;

import com.chad.library.a.a.b;
import com.chad.library.a.a.c_2;
import com.chad.library.a.a.e.a_2;
import com.pelvevo.homemoudle.adapter2.HomeSearchTabItem;
import com.pelvevo.homemoudle.adapter2.HomeTabItem;

import java.util.List;

/**
 * Both the plain tab item and the search tab item are registered, so data may mix those two item
 * types.
 */
public class HomeTabMultiAdapter extends c_2<a_2, b> {

    public HomeTabMultiAdapter(List<a_2> data) {
        super(data);
        V();
    }

    @Override
    public void X() {
        K.b(new HomeTabItem());
        K.b(new HomeSearchTabItem());
    }


    @Override
    protected int W(a_2 entity) {
        return entity.getItemType();
    }
}
