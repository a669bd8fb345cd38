/*
 * Submits feedback text, a numeric type and optional images. The request shape depends on the
 * images: a plain form call when there are none, and a multipart call with one file part per image
 * otherwise. Both paths share the same content/type map and end in subscribeRx with the caller's
 * observer, which receives the server's response body.
 */
package com.pelvevo.homemoudle.api;

import android.util.Log;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.activity.setting.FeedbackImage;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 意见反馈
 */
public class FeedbackApi {
    /**
     * images may be null or empty; both cases send no file parts.
     */
    public void submitFeedback(DisposableObserver<ResponseBody> observer, String content, int subFlagrValue, List<FeedbackImage> images) {
        Map<String,String> platformMap = new HashMap<>();
        // 添加键值对:表单参数
        platformMap.put("content",content);
        // The int is sent as its decimal text, so a value of 2 becomes "2".
        platformMap.put("type",""+subFlagrValue);

        Observable<ResponseBody> requestFlowable = null;

        // parts stays null unless there is at least one image, and the branch below uses that null
        // to pick the endpoint.
        List<MultipartBody.Part> parts = null;
        if (images != null && !images.isEmpty()) {
            parts = new ArrayList<>();
            for (FeedbackImage image : images) {
                File file = new File(image.getPath());
                Log.e("feedback","----------size::::"+file.length());

                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // Every image becomes its own part under the same form name "fileList", and its
                // full local path is used as the part's file name.
                MultipartBody.Part part = MultipartBody.Part.createFormData("fileList", image.getPath(), requestFile);
                parts.add(part);
            }
        }

        // Null means no images, so the plain form endpoint is used. A non-empty list goes with the
        // same map to submitFeedbackWithFiles.
        if (parts == null) {
            // 无文件，使用普通表单
            requestFlowable = ApiClient.getInstance()
                    .createService(HomeApiService.class)
                    .submitFeedback(platformMap);
        } else {
            // 有文件，使用 multipart
            requestFlowable = ApiClient.getInstance()
                    .createService(HomeApiService.class)
                    .submitFeedbackWithFiles(platformMap, parts);
        }

        ApiClient.getInstance().subscribeRx(requestFlowable,observer);
    }
}
