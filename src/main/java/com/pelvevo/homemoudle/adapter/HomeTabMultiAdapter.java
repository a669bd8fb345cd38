/*
 * Renders a list of mixed tab entries, where each entity's item type picks one of two providers,
 * HomeTabItem or HomeSearchTabItem. The data is passed to the base class before finishInitialize,
 * which sets up the providers registered here.
 */
package com.pelvevo.homemoudle.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelvevo.homemoudle.adapter2.HomeSearchTabItem;
import com.pelvevo.homemoudle.adapter2.HomeTabItem;

import java.util.List;

public class HomeTabMultiAdapter extends MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder> {

    public HomeTabMultiAdapter(List<? extends MultiItemEntity> data) {
        super((List<MultiItemEntity>) data);
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new HomeTabItem());
        mProviderDelegate.registerProvider(new HomeSearchTabItem());
    }


    @Override
    protected int getViewType(MultiItemEntity entity) {
        return entity.getItemType();
    }
}
