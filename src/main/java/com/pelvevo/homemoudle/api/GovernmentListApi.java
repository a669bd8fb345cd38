package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.k;
import io.reactivex.observers.c_2;

import java.util.Map;

import okhttp3.ResponseBody;

public class GovernmentListApi {
    /**
     * The params map is passed through unchanged. The caller supplies the keys, such as page and
     * size from GovernmentListPresenter.
     */
    public void getGovernmentList(c_2<ResponseBody> observer, Map<String,String> params){
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getGovernmentList(params);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
