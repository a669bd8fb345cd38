package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.k;
import io.reactivex.observers.c_2;

import java.util.Map;

import okhttp3.ResponseBody;

public class ConsultApi {
    public void getConsultTabs(c_2<ResponseBody> observer){
        // Loads the tab labels that ConsultPresenter parses as a list.
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getArticleLabels();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
    /**
     * This method takes params first and the observer second, the reverse of GovernmentListApi.
     */
    public void getConsultList(Map<String, String> parmas, c_2<ResponseBody> observer){
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getArticleList(parmas);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
