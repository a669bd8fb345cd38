/*
 * Message list and read-state requests. Both forward the caller's parameter map to HomeApiService
 * and subscribe the caller's observer through ApiClient.subscribeRx.
 */
package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

public class MessageApi {
    public void getMessageList(DisposableObserver<ResponseBody> observer, Map<String,String> parmas){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getMessageList(parmas);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }

    public void markMessagesRead(DisposableObserver<ResponseBody> observer, Map<String,String> parmas){
        // The map is passed unchanged to the updateUserMessage endpoint.
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .updateUserMessage(parmas);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
