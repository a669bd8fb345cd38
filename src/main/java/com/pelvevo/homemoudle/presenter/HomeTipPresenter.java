/*
 * Fetches the unread-message count from HomeStatusApi, parses the reply's data field into
 * HomeMessageTipBean and passes it to showMessageTip on the view. The callback is registered with
 * addDisposable before the request starts, and failures are ignored.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.pelvevo.homemoudle.api.HomeStatusApi;
import com.pelvevo.homemoudle.bean.HomeMessageTipBean;
import com.pelvevo.homemoudle.contract.HomeMessageTipView;

public class HomeTipPresenter extends BasePresenter<HomeMessageTipView> {
    private final HomeStatusApi model;
    public HomeTipPresenter(HomeMessageTipView view) {
        super(view);
        model = new HomeStatusApi();
    }

    public void loadTip() {
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String resultStr) {
                // If the view is gone, the reply is dropped without being parsed.
                if (view != null) {
                    HomeMessageTipBean bean = JsonUtils.fromDataField(resultStr, HomeMessageTipBean.class);
                    view.showMessageTip(bean);
                }
            }

            @Override
            public void onError(String errorMsg) {}
        });
        addDisposable(callback);
        model.getUnreadMessageCount(callback);
    }
}
