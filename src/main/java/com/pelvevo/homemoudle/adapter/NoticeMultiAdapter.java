/*
 * Binds a list of notice entities through a single provider, HomeNoticeProvider, chosen by each
 * entity's item type. The data goes to the base class first, and finishInitialize then sets up the
 * provider added in registerItemProvider.
 */
package com.pelvevo.homemoudle.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelvevo.homemoudle.adapter2.HomeNoticeProvider;

import java.util.List;

public class NoticeMultiAdapter extends MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder> {

    public NoticeMultiAdapter(List<? extends MultiItemEntity> data) {
        super((List<MultiItemEntity>) data);
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new HomeNoticeProvider());
    }


    @Override
    protected int getViewType(MultiItemEntity entity) {
        return entity.getItemType();
    }
}
