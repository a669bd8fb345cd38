package com.tortetra.android.common.upload;

import com.tortetra.android.common.n.ApiClient;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Uploads one file to the backend's file store; the answer's "data" is the file's URL.
 */
public class FileUploader {

    interface UploadService {
        @Multipart
        @POST("/api/file/upload")
        Observable<ResponseBody> upload(@Part MultipartBody.Part file);
    }

    public void uploadFile(File file, DisposableObserver<ResponseBody> callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        ApiClient.getInstance().subscribeRx(
                ApiClient.getInstance().createService(UploadService.class).upload(part), callback);
    }
}
