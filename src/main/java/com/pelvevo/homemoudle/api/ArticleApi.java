package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

public class ArticleApi {
    /**
     * The method name says articles, but this calls getMessageList on the service.
     */
    public void getArticleListByType(DisposableObserver<ResponseBody> observer, Map<String,String> parmas){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getMessageList(parmas);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }

    /**
     * The method name says query, but this calls updateUserMessage on the service.
     */
    public void getArticleListByQuery(DisposableObserver<ResponseBody> observer, Map<String,String> parmas){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .updateUserMessage(parmas);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
