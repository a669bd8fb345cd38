package com.pelvevo.homemoudle.api2;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Retrofit endpoints for the home module; every call is a POST and returns the raw body, so
 * callers parse the JSON themselves.
 */
public interface HomeApiService {

    @POST("/api/service/selService")
    Observable<ResponseBody> getServiceList();

    /**
     * Filters and paging go in the query string via the map, not in a request body.
     */
    @POST("/api/governmentSer/selByList")
    Observable<ResponseBody> getGovernmentList(@QueryMap Map<String, String> options);

    @POST("/api/selIsUserMsg")
    Observable<ResponseBody> getUserMessage();

    @POST("/api/article/selArticleLabelList")
    Observable<ResponseBody> getArticleLabels();

    @POST("/api/updIsUserMsg")
    Observable<ResponseBody> updateUserMessage(@QueryMap Map<String, String> options);

    @POST("/api/announcement/selAnnouncementByList")
    Observable<ResponseBody> getAnnouncementList(@QueryMap Map<String, String> options);

    @POST("/api/technologycityplcy/selLabelList")
    Observable<ResponseBody> getPolicyLabels();

    @POST("/api/announcement/selLabelList")
    Observable<ResponseBody> getNoticeLabels();

    @POST("/yazhou/user/workbench/jump/app")
    Observable<ResponseBody> getWorkbenchJump();

    @POST("/api/feedback/add")
    Observable<ResponseBody> submitFeedback(@QueryMap Map<String, String> options);

    /**
     * Same path as submitFeedback; this variant sends the form fields as query parameters and the
     * attachments as multipart parts.
     */
    @Multipart
    @POST("/api/feedback/add")
    Observable<ResponseBody> submitFeedbackWithFiles(@QueryMap Map<String, String> options, @Part List<MultipartBody.Part> files);

    @POST("/api/article/selByList")
    Observable<ResponseBody> getArticleList(@QueryMap Map<String, String> options);

    /**
     * Relative path with no leading slash, so Retrofit resolves it against the base URL's path
     * rather than the host root.
     */
    @POST("api/newIndex")
    Observable<ResponseBody> getNewIndex();

    @POST("/api/technologycityplcy/selByList")
    Observable<ResponseBody> getPolicyList(@QueryMap Map<String, String> options);

    @POST("/api/search")
    Observable<ResponseBody> search(@QueryMap Map<String, String> options);

    @POST("/api/message/selectMessageList")
    Observable<ResponseBody> getMessageList(@QueryMap Map<String, String> options);

    @POST("/api/selIcom")
    Observable<ResponseBody> getIcom();

    /** Days of the month of "date" (yyyy-MM-dd) that have activities, and the recommended ones. */
    @POST("/api/activity/selActivityDate")
    Observable<ResponseBody> getActivityDates(@QueryMap Map<String, String> options);

    /** Activities held on "date" (yyyy-MM-dd). */
    @POST("/api/activity/selActivityList")
    Observable<ResponseBody> getActivityList(@QueryMap Map<String, String> options);

    /** The signed-in user's ride account and a fresh ride code. */
    @POST("/api/ride/getRideCode")
    Observable<ResponseBody> getRideCode(@QueryMap Map<String, String> options);

}
