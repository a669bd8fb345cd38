/*
 * Drives the home screen list, where each entity's item type picks one of six registered
 * providers: banner, inform, policy, order, video and news. getViewType returns the entity's own
 * item type to choose among them. refreshCarousel later reaches into the banner provider to switch
 * its message tip on or off.
 */
package com.pelvevo.homemoudle.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelvevo.homemoudle.adapter2.HomeBannerProvider;
import com.pelvevo.homemoudle.adapter2.HomeInformProvider;
import com.pelvevo.homemoudle.adapter2.HomeNewsProvider;
import com.pelvevo.homemoudle.adapter2.HomeOrderProvider;
import com.pelvevo.homemoudle.adapter2.HomeVideoProvider;
import com.pelvevo.homemoudle.adapter2.HomePolicyProvider;
import com.pelvevo.homemoudle.eunm.HomeMainStyleEnum;

import java.util.List;

public class HomeMainMultiAdapter extends MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder> {

    public HomeMainMultiAdapter(List<? extends MultiItemEntity> data) {
        super((List<MultiItemEntity>) data);
        // finishInitialize is called once the data is set so that registerItemProvider registers
        // the item providers.
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new HomeBannerProvider());
        mProviderDelegate.registerProvider(new HomeInformProvider());
        mProviderDelegate.registerProvider(new HomePolicyProvider());
        mProviderDelegate.registerProvider(new HomeOrderProvider());
        mProviderDelegate.registerProvider(new HomeVideoProvider());
        mProviderDelegate.registerProvider(new HomeNewsProvider());
    }

    public void refreshCarousel(boolean visible) {
        try {
            ((HomeBannerProvider) mProviderDelegate.getItemProviders().get(HomeMainStyleEnum.HomeCarouseInfo.getShowType())).setMessageTipVisible(visible);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected int getViewType(MultiItemEntity entity) {
        return entity.getItemType();
    }
}
