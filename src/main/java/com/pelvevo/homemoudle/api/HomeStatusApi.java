package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.k;
import io.reactivex.observers.c_2;

import okhttp3.ResponseBody;

public class HomeStatusApi {
    public void getHomeIcons(c_2<ResponseBody> observer){
        // Fetches the home icon data that MessagePresenter caches in SharedPrefs.
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getIcom();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
    // 消息提示（用户消息）
    public void getUnreadMessageCount(c_2<ResponseBody> observer){
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getUserMessage();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
    /**
     * Backs HomeStatusPresenter.checkStatus, which reads the response's "data" field as a boolean.
     */
    public void getFlagStatus(c_2<ResponseBody> observer){
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getWorkbenchJump();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
