package com.pelvevo.homemoudle.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelvevo.homemoudle.adapter2.HomeSearchResultItem;

import java.util.List;

/**
 * Only HomeSearchResultItem is registered, so all search result entities must carry its item type.
 */
public class HomeSearchMultiAdapter extends MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder> {

    public HomeSearchMultiAdapter(List<? extends MultiItemEntity> data) {
        super((List<MultiItemEntity>) data);
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new HomeSearchResultItem());

    }


    @Override
    protected int getViewType(MultiItemEntity entity) {
        return entity.getItemType();
    }
}
