package com.pelvevo.homemoudle.presenter;

import com.pelvevo.homemoudle.api2.HomeApiService;
import com.pelvevo.homemoudle.bean.RideCodeBean;
import com.pelvevo.homemoudle.contract.RideCodeCallback;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.ToastHelper;

import java.util.Collections;

/**
 * Asks the ride service for the signed-in user's ride account and a fresh ride code.
 */
public class RideCodePresenter extends BasePresenter<RideCodeCallback> {

    public RideCodePresenter(RideCodeCallback view) {
        super(view);
    }

    public void loadRideCode(String token) {
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                RideCodeBean bean = JsonUtils.fromDataField(result, RideCodeBean.class);
                if (bean != null && view != null) {
                    view.onRideCodeReceived(bean);
                } else if (bean == null) {
                    ToastHelper.showToast("乘车码获取失败");
                }
            }

            @Override
            public void onError(String msg) {
                ToastHelper.showToast(msg);
            }
        });
        addDisposable(callback);
        ApiClient.getInstance().subscribeRx(ApiClient.getInstance().createService(HomeApiService.class)
                .getRideCode(Collections.singletonMap("token", token)), callback);
    }
}
