package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

public class TechPolicyApi {
    /**
     * Fetches the announcement list with caller-built paging or filter params.
     */
    public void getTechPolicies(Map<String,String> params, DisposableObserver<ResponseBody> observer){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getAnnouncementList(params);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
    /**
     * Fetches the notice labels; the result is parsed into HomeTechNoticeBean by
     * TechPolicyPresenter.
     */
    public void getTechPolicyCategory(DisposableObserver<ResponseBody> observer){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getNoticeLabels();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }

    /**
     * Fetches the policy list filtered by the caller's params.
     */
    public void getTechPolicyFiltered(Map<String,String> params, DisposableObserver<ResponseBody> observer){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getPolicyList(params);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }

    /**
     * Despite the method name, this calls getPolicyLabels on the service.
     */
    public void getTechNotices(DisposableObserver<ResponseBody> observer){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getPolicyLabels();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
