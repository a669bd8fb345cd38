/*
 * Three status requests used by the home presenters: home icons, the unread message count and the
 * workbench permission check. Each builds a parameterless HomeApiService call and subscribes the
 * given observer through ApiClient.subscribeRx.
 */
package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class HomeStatusApi {
    public void getHomeIcons(DisposableObserver<ResponseBody> observer){
        // MessagePresenter.loadHomeIcons caches this response's "data" value and then forwards the
        // raw body.
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getIcom();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
    // 消息提示（用户消息）
    public void getUnreadMessageCount(DisposableObserver<ResponseBody> observer){
        // MessagePresenter reads sumMsg from this response's data field and treats any value above
        // zero as unread.
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getUserMessage();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
    /**
     * Backs WorkbenchAuthPresenter.checkWorkbenchAuth, which reads the response's "data" field as
     * a boolean.
     */
    public void getWorkbenchAuth(DisposableObserver<ResponseBody> observer){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getWorkbenchJump();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
