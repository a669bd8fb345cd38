package com.pelvevo.homemoudle.adapter;

import com.chad.library.a.a.b;
import com.chad.library.a.a.c_2;
import com.chad.library.a.a.e.a_2;
import com.pelvevo.homemoudle.adapter2.HomeSearchResultItem;

import java.util.List;

/**
 * Only HomeSearchResultItem is registered, so all search result entities must carry its item type.
 */
public class HomeSearchMultiAdapter extends c_2<a_2, b> {

    public HomeSearchMultiAdapter(List<a_2> data) {
        super(data);
        V();
    }

    @Override
    public void X() {
        K.b(new HomeSearchResultItem());

    }


    @Override
    protected int W(a_2 entity) {
        return entity.getItemType();
    }
}
