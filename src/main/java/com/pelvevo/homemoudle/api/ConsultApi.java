/*
 * Request wrappers for the consult screen. Each one builds a call from HomeApiService through the
 * shared ApiClient and passes the Observable and the caller's observer to subscribeRx, so results
 * reach the caller only through that observer.
 */
package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

public class ConsultApi {
    public void getConsultTabs(DisposableObserver<ResponseBody> observer){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getArticleLabels();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
    public void getConsultList(Map<String, String> parmas, DisposableObserver<ResponseBody> observer){
        // The params map goes to getArticleList unchanged; ConsultPresenter fills it with page,
        // size, label and subLabel.
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getArticleList(parmas);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
