/*
 * Presenter for the service list. loadServiceList registers an ApiCallback with addDisposable,
 * starts the parameterless request and, on success, parses the data field into a
 * HomeServerListBean for showServerList.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.pelvevo.homemoudle.api.ServiceListApi;
import com.pelvevo.homemoudle.bean.HomeServerListBean;
import com.pelvevo.homemoudle.contract.HomeServerView;

public class ServiceListPresenter extends BasePresenter<HomeServerView> {

    private ServiceListApi serviceListApi = new ServiceListApi();

    public ServiceListPresenter(HomeServerView view) {
        super(view);
    }

    public void loadServiceList() {
        ApiCallback dispoServerList = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Parsing happens only while a view is attached.
                if (view != null) {
                    HomeServerListBean listData = JsonUtils.fromDataField(result, HomeServerListBean.class);
                    view.showServerList(listData);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

        addDisposable(dispoServerList);
        serviceListApi.getServiceList(dispoServerList);
    }
}
