/*
 * Wraps each member endpoint in one method. The method builds a ServiceClient for MemberApi, takes
 * the Observable from its service, and hands it to subscribeRx along with the caller's
 * DisposableObserver. The single lazily created instance is reached through getInstance. It keeps
 * no fields, so every call builds its own client and nothing is shared between requests.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.api;

import com.tortetra.android.common.n.ServiceClient;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 获取会员，获取、刷新经验的信息
 */
public class MemberRepository {

    public static MemberRepository getInstance() {

        return MemberRepositoryHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM loads this class, and so builds INSTANCE, only on the first
     * getInstance call.
     */
    private static class MemberRepositoryHolder {
        private static MemberRepository INSTANCE = new MemberRepository();
    }

    /**
     * Private, so callers go through getInstance.
     */
    private MemberRepository() {
    }

    public void getMedalList(DisposableObserver<ResponseBody> callback) {
        ServiceClient<MemberApi> client = new ServiceClient<>(MemberApi.class);
        Observable<ResponseBody> observable = client.getService().medalList();
        client.subscribeRx(observable, callback);
    }

    public void getSignInfo(DisposableObserver<ResponseBody> callback) {
        ServiceClient<MemberApi> client = new ServiceClient<>(MemberApi.class);
        Observable<ResponseBody> observable = client.getService().signInfo();
        client.subscribeRx(observable, callback);
    }

    public void getTaskList(DisposableObserver<ResponseBody> callback) {
        ServiceClient<MemberApi> client = new ServiceClient<>(MemberApi.class);
        Observable<ResponseBody> observable = client.getService().taskList();
        client.subscribeRx(observable, callback);
    }

    /**
     * Every value is turned into a string for the query map, so taskId 3 is sent as "3". A null
     * contentId is sent as an empty string rather than being left out.
     */
    public void reportTask(int taskId, String contentId, int contentType, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", "" + taskId);
        params.put("contentId", contentId == null ? "" : contentId);
        params.put("contentType", "" + contentType);

        ServiceClient<MemberApi> client = new ServiceClient<>(MemberApi.class);
        Observable<ResponseBody> observable = client.getService().reachTask(params);
        client.subscribeRx(observable, callback);
    }

    /**
     * 签到接口
     */
    public void sign(DisposableObserver<ResponseBody> callback) {
        ServiceClient<MemberApi> client = new ServiceClient<>(MemberApi.class);
        Observable<ResponseBody> observable = client.getService().signIn();
        client.subscribeRx(observable, callback);
    }

    public void wearMedal(int medalId, DisposableObserver<ResponseBody> callback) {
        ServiceClient<MemberApi> client = new ServiceClient<>(MemberApi.class);
        Observable<ResponseBody> observable = client.getService().wearMedal(medalId);
        client.subscribeRx(observable, callback);
    }
}
