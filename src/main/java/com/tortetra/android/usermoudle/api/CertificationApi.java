package com.tortetra.android.usermoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.common.utils.JsonUtils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Real-name photo calls: the certified photo's status, comparing and replacing it, and reading an
 * ID card picture (OCR). getCertInfo and uploadOcr answer with the answer's "data" only.
 */
public class CertificationApi {

    interface CertificationService {
        @POST("/yazhou/user/certification/photo/info")
        Observable<ResponseBody> getCertInfo();

        @Multipart
        @POST("/yazhou/user/certification/photo/compare")
        Observable<ResponseBody> compareFace(@QueryMap Map<String, String> params, @Part MultipartBody.Part photo);

        @Multipart
        @POST("/yazhou/user/certification/photo/update")
        Observable<ResponseBody> uploadPhoto(@QueryMap Map<String, String> params, @Part MultipartBody.Part photo);

        @Multipart
        @POST("/txcloud/image/detectProduct")
        Observable<ResponseBody> detectProduct(@Part MultipartBody.Part image);

        @Multipart
        @POST("/txcloud/face/ocrIdCard")
        Observable<ResponseBody> uploadOcr(@QueryMap Map<String, String> params, @Part MultipartBody.Part front,
                                           @Part MultipartBody.Part back);
    }

    private static CertificationService service() {
        return ApiClient.getInstance().createService(CertificationService.class);
    }

    private static MultipartBody.Part part(String name, File file) {
        return MultipartBody.Part.createFormData(name, file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
    }

    /** The answer's "data" as the body; a refusal (no "data") is kept whole. */
    private static Observable<ResponseBody> data(Observable<ResponseBody> answer) {
        return answer.map(body -> {
            String text = body.string();
            String data = JsonUtils.getDataField(text);
            return ResponseBody.create(MediaType.parse("application/json"),
                    data == null || "null".equals(data) ? text : data);
        });
    }

    public void getCertInfo(DisposableObserver<ResponseBody> callback) {
        ApiClient.getInstance().subscribeRx(data(service().getCertInfo()), callback);
    }

    public void compareFace(String certifiedImg, File photo, String userId, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("certifiedImg", certifiedImg);
        params.put("userId", userId);
        ApiClient.getInstance().subscribeRx(service().compareFace(params, part("file", photo)), callback);
    }

    public void uploadPhoto(String certifiedImg, String score, File photo, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("certifiedImg", certifiedImg);
        params.put("score", score);
        ApiClient.getInstance().subscribeRx(service().uploadPhoto(params, part("file", photo)), callback);
    }

    /** The front of an ID card read as OCRInfoBean; back may be null. */
    public void uploadOcr(String userId, File front, File back, DisposableObserver<ResponseBody> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        ApiClient.getInstance().subscribeRx(data(service().uploadOcr(params, part("front", front),
                back == null ? null : part("back", back))), callback);
    }

    /** Product recognition of a picture (sent as JPEG); the answer's "data" as the body. */
    public void uploadImage(Bitmap bitmap, DisposableObserver<ResponseBody> callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "product.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
        ApiClient.getInstance().subscribeRx(data(service().detectProduct(part)), callback);
    }
}
