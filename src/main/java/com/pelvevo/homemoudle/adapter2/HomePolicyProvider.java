/*
 * Renders the home feed's policy row as a single image with 8 dp rounded corners, loaded from the
 * bean's bayTechnologyCityPlcy value. Tapping the image opens HomeTechPolicyActivity and records a
 * click event. The provider is tied to the view type that HomeMainStyleEnum.HomePolicyInfo
 * reports, so it binds the beans whose getItemType maps to that entry.
 */
package com.pelvevo.homemoudle.adapter2;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.activity.HomeTechPolicyActivity;
import com.pelvevo.homemoudle.bean.HomeInfoDataBean;
import com.pelvevo.homemoudle.eunm.HomeMainStyleEnum;

import org.jetbrains.annotations.NotNull;

public class HomePolicyProvider extends BaseItemProvider<HomeInfoDataBean, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.layout_home_home_policy_item;
    }

    @Override
    public int viewType() {
        // Must equal the value HomeInfoDataBean.getItemType yields for policy rows, because the
        // adapter pairs rows with providers by that number.
        return HomeMainStyleEnum.HomePolicyInfo.getShowType();
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, HomeInfoDataBean homeInfoDataBean, int position) {
        // A failure while binding is printed and swallowed, which can leave the row only partly
        // bound.
        try {
            ImageView im_policy = baseViewHolder.getView(R.id.home_home_im_policy);
            ImageLoader2.getInstance().loadRoundedImageDp(mContext, homeInfoDataBean.getBayTechnologyCityPlcy(), im_policy, 8);
            // A new listener replaces the old one on every bind, so a recycled view never keeps an
            // earlier row's handler. The intent carries no extras, so the activity gets nothing
            // from the bean.
            im_policy.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    Intent intent = new Intent(mContext, HomeTechPolicyActivity.class);
                    mContext.startActivity(intent);
                    EventTracker.trackButtonClick("home_policy", "首页");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
