/*
 * Shows policy entities in a RecyclerView, handing each one to the provider whose type equals the
 * entity's getItemType value. The constructor passes the list up through an unchecked cast and
 * calls finishInitialize only after the data is set.
 */
package com.pelvevo.homemoudle.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelvevo.homemoudle.adapter2.PolicyItemProvider;

import java.util.List;

/**
 * Only PolicyItemProvider is registered, so all policy entities must carry its item type.
 */
public class PolicyMultiAdapter extends MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder> {

    public PolicyMultiAdapter(List<? extends MultiItemEntity> data) {
        super((List<MultiItemEntity>) data);
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new PolicyItemProvider());

    }


    @Override
    protected int getViewType(MultiItemEntity entity) {
        return entity.getItemType();
    }
}
