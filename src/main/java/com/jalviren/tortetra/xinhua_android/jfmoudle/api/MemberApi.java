/*
 * Declares the Retrofit endpoints for member sign-in, tasks and medals. Each method is a POST
 * whose raw ResponseBody arrives through an RxJava Observable, so callers do the JSON parsing.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Task reach sends its values as URL query parameters, while medal wearing sends the id as a
 * form-encoded field.
 */
public interface MemberApi {

    /**
     * 签到
     */
    @POST("/yazhou/user/user/sign")
    Observable<ResponseBody> signIn();

    /**
     * 签到信息接口
     */
    @POST("/yazhou/user/user/sign/info")
    Observable<ResponseBody> signInfo();

    /**
     * 任务达成
     */
    @POST("/1.0/member/task/reach")
    Observable<ResponseBody> reachTask(@QueryMap Map<String, String> params);

    /**
     * 任务列表
     */
    @POST("/1.0/member/task/list")
    Observable<ResponseBody> taskList();

    /**
     * 佩戴徽章
     */
    @FormUrlEncoded()
    @POST("/1.0/member/medal/wear")
    Observable<ResponseBody> wearMedal(@Field("wearMedalId") int medalId);

    /**
     * 获取签到的可点亮的徽章
     */
    @POST("/1.0/member/medal/list")
    Observable<ResponseBody> medalList();

}
