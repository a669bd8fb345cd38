package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.k;
import io.reactivex.observers.c_2;

import java.util.Map;

import okhttp3.ResponseBody;

public class ArticleApi {
    /**
     * The method name says articles, but this calls getMessageList on the service.
     */
    public void getArticleListByType(c_2<ResponseBody> observer, Map<String,String> parmas){
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getMessageList(parmas);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }

    /**
     * The method name says query, but this calls updateUserMessage on the service.
     */
    public void getArticleListByQuery(c_2<ResponseBody> observer, Map<String,String> parmas){
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .updateUserMessage(parmas);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
