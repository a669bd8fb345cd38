/*
 * Requests for the announcement and policy screens. There are two paged lists that take a
 * parameter map and two parameterless label lookups. Every method builds its call from
 * HomeApiService and subscribes the caller's observer through ApiClient.subscribeRx.
 */
package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

public class TechPolicyApi {
    public void getAnnouncements(Map<String,String> params, DisposableObserver<ResponseBody> observer){
        // The params map is forwarded unchanged to getAnnouncementList.
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getAnnouncementList(params);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
    public void getNoticeLabels(DisposableObserver<ResponseBody> observer){
        // TechPolicyPresenter.loadNoticeLabels parses this response's data field as a
        // HomeTechNoticeBean.
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getNoticeLabels();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }

    public void getPolicies(Map<String,String> params, DisposableObserver<ResponseBody> observer){
        // The params map is forwarded unchanged to getPolicyList.
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getPolicyList(params);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }

    /**
     * Fetches the policy labels.
     */
    public void getPolicyLabels(DisposableObserver<ResponseBody> observer){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getPolicyLabels();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
