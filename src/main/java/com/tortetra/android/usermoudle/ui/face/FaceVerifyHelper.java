/*
 * Drives identity verification flows that pair a server request with a verification SDK, and saves
 * the resulting face photo to the app cache. Each start method shows the shared loading dialog and
 * asks UserApi for a signed order (nonce, sign, orderNo plus flow-specific ids). It hands those,
 * with AppConfig2.appCode and the userId, to the matching singleton client after giving it the
 * Context. The NFC and face flows make a second server call once the SDK reports back, and that
 * reply is what reaches the caller as success. Several callbacks dismiss the loading dialog, so
 * one flow may dismiss it more than once.
 */
package com.tortetra.android.usermoudle.ui.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.baidu.idl.face.platform.utils.Base64Utils;
import com.welvilio.sdk.agent.d.a.d_2;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tortetra.android.usermoudle.d.AppConfig2;
import com.tortetra.android.usermoudle.face.IdCardOcrClient;
import com.tortetra.android.usermoudle.face.IdCardCallback;
import com.tortetra.android.usermoudle.face.NfcCallback;
import com.tortetra.android.usermoudle.face.NfcVerifier;
import com.tortetra.android.usermoudle.face.TencentFaceError;
import com.tortetra.android.usermoudle.face.TencentFaceListener;
import com.tortetra.android.usermoudle.face.TencentFaceStatus;
import com.tortetra.android.usermoudle.face.TencentFaceVerifier;
import com.tencent.cloud.huiyansdknfc.net.WBNfcResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * All methods are static and keep no state of their own; the state they share lives in the
 * LoadingDialogManager, NfcVerifier, IdCardOcrClient and TencentFaceVerifier singletons.
 */
public class FaceVerifyHelper {

    /**
     * Decodes a Base64 photo and writes it as a JPEG named idCard_name.jpg in the cache
     * directory's imgs folder. It returns true only when every step finishes without an exception.
     * Saving the same idCard and name again replaces the earlier file; for example, idCard "A1"
     * and name "B" give cacheDir/imgs/A1_B.jpg.
     */
    public static boolean saveFaceImage(String photo, String idCard, String name, Context context) {
        try {
            // 解码Base64图像数据
            byte[] decodedBytes = Base64Utils.decode(photo, Base64.DEFAULT);
            Bitmap bitmap = d_2.c(decodedBytes, 0, decodedBytes.length);
            // 获取图片的保存路径
            String imgPath = context.getCacheDir().getAbsolutePath() + "/imgs/";
            File faceDir = new File(imgPath);
            // The mkdirs result is not checked; if the folder still cannot be made, opening the
            // stream below throws and the method returns false.
            if (!faceDir.exists()) {
                faceDir.mkdirs(); // 创建目录
            }

            // 保存图片
            File faceFile = new File(imgPath, idCard + "_" + name + ".jpg");
            FileOutputStream fos = new FileOutputStream(faceFile);
            // Quality is on the 0 to 100 JPEG scale, so 80 trades some fidelity for a smaller
            // file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos); // 保存为JPEG格式，质量80
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads an ID card by NFC. It fetches OCR cert parameters for userId and starts NfcVerifier
     * with them; when the card result arrives, it asks the server for the verified outcome.
     * callback.onProgress receives the SDK's progress text and also the server's error text for
     * that final query. callback.onSuccess gets the server reply, and callback.onError gets SDK or
     * parsing errors. If the first request fails, the user sees only a toast and callback is never
     * called.
     */
    public static void startOcrVerify(String userId, Context context, NfcCallback callback) {
        LoadingDialogManager.getInstance().showLoading();
        new UserApi().getOCRCertId(userId, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String nonce = data.getString("nonce");
                    String sign = data.getString("sign");
                    String ocrCertId = data.getString("ocrCertId");
                    String orderNo = data.getString("orderNo");
                    // The context is set on the singleton before starting, because startNfc takes
                    // no Context argument.
                    NfcVerifier.getInstance().setContext(context);
                    NfcVerifier.getInstance().startNfc(orderNo, AppConfig2.appCode, nonce, userId, sign, ocrCertId, new NfcCallback() {
                        @Override
                        public void onProgress(String message) {
                            callback.onProgress(message);
                            // The dialog is dismissed at the first progress update rather than
                            // after the final result.
                            LoadingDialogManager.getInstance().dismissLoading();
                        }

                        @Override
                        public void onNfcResult(WBNfcResult result) {
                            // This second request uses the NFC result's own orderNo and reqId, not
                            // the orderNo from the first response.
                            new UserApi().getIdcardNfcResult(userId, result.orderNo, result.reqId, new ApiCallback(new RequestCallback() {
                                @Override
                                public void onSuccess(String message) {
                                    callback.onSuccess(message);
                                    LoadingDialogManager.getInstance().dismissLoading();
                                }

                                @Override
                                public void onError(String message) {
                                    // A failed result query is forwarded through onProgress, not
                                    // onError.
                                    callback.onProgress(message);
                                    LoadingDialogManager.getInstance().dismissLoading();
                                }
                            }));
                        }

                        @Override
                        public void onError(String error) {
                            callback.onError(error);
                            LoadingDialogManager.getInstance().dismissLoading();
                        }

                        // The SDK's own success signal is ignored; success is reported only after
                        // the server query above.
                        @Override
                        public void onSuccess(String message) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing key under data lands here as a JSONException; String.valueOf turns
                    // a null exception message into the text "null" instead of passing null.
                    callback.onError(String.valueOf(e.getMessage()));
                    LoadingDialogManager.getInstance().dismissLoading();
                }
            }

            @Override
            public void onError(String message) {
                // Failure to get the cert parameters is shown as a toast only; callback is not
                // invoked.
                ToastHelper.showToast(message);
                LoadingDialogManager.getInstance().dismissLoading();
            }
        }));
    }

    /**
     * Starts ID card OCR: requests a signed order for userId and passes nonce, sign and orderNo to
     * IdCardOcrClient along with the caller's callback. OCR results therefore reach the caller
     * directly, with no second server call. The dialog closes as soon as the server answers,
     * before OCR starts, and a failed request only shows a toast.
     */
    public static void startFaceVerify(String userId, Context context, IdCardCallback callback) {
        LoadingDialogManager.getInstance().showLoading();
        new UserApi().getOCRInfo(userId, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                LoadingDialogManager.getInstance().dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String nonce = data.getString("nonce");
                    String sign = data.getString("sign");
                    String orderNo = data.getString("orderNo");
                    IdCardOcrClient.getInstance().setContext(context);
                    IdCardOcrClient.getInstance().startVerify(orderNo, AppConfig2.appCode, nonce, userId, sign, callback, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onError(String message) {
                ToastHelper.showToast(message);
                LoadingDialogManager.getInstance().dismissLoading();
            }
        }));
    }

    /**
     * Runs a liveness check to obtain the user's face photo. It registers a live-service order for
     * userId with liveService "1" and starts TencentFaceVerifier in "none" mode. Once the SDK
     * reports a status, it fetches the result with orderNo and apiTicket. callback.onSuccess
     * receives only the data.photo string, not the whole response.
     */
    public static void fetchFacePhoto(String userId, Context context, final RequestCallback callback) {
        LoadingDialogManager.getInstance().showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("liveService", "1");
        new UserApi().uploadIdentityInfoLiveService(map, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    JSONObject data = json.getJSONObject("data");
                    String nonce = data.getString("nonce");
                    String sign = data.getString("sign");
                    String orderNo = data.getString("orderNo");
                    String faceId = data.getString("faceId");
                    String apiTicket = data.getString("apiTicket");
                    TencentFaceVerifier.getInstance().setContext(context);
                    // The mode string "none" is the only argument that differs from the "idCard"
                    // call in startIdCardVerify.
                    TencentFaceVerifier.getInstance().startFaceVerify(faceId, orderNo, AppConfig2.appCode, nonce, userId, sign, AppConfig2.encryptedKey,"none", new TencentFaceListener() {
                        @Override
                        public void onFaceImage(String orderNo) {
                            LoadingDialogManager.getInstance().dismissLoading();
                        }

                        @Override
                        public void onStatus(TencentFaceStatus verify) {
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", userId);
                            // orderNo and apiTicket here are the values from the first response,
                            // captured by this anonymous class.
                            map.put("orderNo", orderNo);
                            map.put("apiTicket", apiTicket);
                            new UserApi().getLiveResult(map, new ApiCallback(new RequestCallback() {
                                @Override
                                public void onSuccess(String message) {
                                    try {
                                        JSONObject json = new JSONObject(message);
                                        JSONObject data = json.getJSONObject("data");
                                        // If the reply lacks data.photo, the exception is only
                                        // logged and callback receives neither success nor error,
                                        // though the dialog is still dismissed below.
                                        callback.onSuccess(data.getString("photo"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    LoadingDialogManager.getInstance().dismissLoading();
                                }

                                @Override
                                public void onError(String message) {
                                    callback.onError("人脸获取失败="+message);
                                    LoadingDialogManager.getInstance().dismissLoading();
                                }
                            }));

                        }

                        @Override
                        public void onFaceError(TencentFaceError error) {
                            // Only an error whose message equals "41007" reaches the caller, as
                            // the text 超时; any other face error just closes the dialog.
                            if (error.getMessage().equals("41007")) {
                                callback.onError("超时");
                            }
                            LoadingDialogManager.getInstance().dismissLoading();
                        }

                        @Override
                        public void onComplete() {
                            LoadingDialogManager.getInstance().dismissLoading();
                        }

                        @Override
                        public void onSuccess(String message) {
                            LoadingDialogManager.getInstance().dismissLoading();
                        }

                        @Override
                        public void onError() {
                            // Failures to invoke the SDK reach the caller as the fixed text
                            // 刷脸调用失败!.
                            callback.onError("刷脸调用失败!");
                            LoadingDialogManager.getInstance().dismissLoading();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(String.valueOf(e.getMessage()));
                    LoadingDialogManager.getInstance().dismissLoading();
                }
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
                LoadingDialogManager.getInstance().dismissLoading();
            }
        }));
    }

    /**
     * Runs face verification against a declared identity: uploads userId, name and idCard, then
     * starts TencentFaceVerifier in "idCard" mode with the returned order. On any status it
     * queries the face record with orderNo and apiTicket. Unlike fetchFacePhoto, it passes the raw
     * server reply to listener.onSuccess and reports query and upload failures as text through
     * listener.onFaceImage, which FaceVerifyListener shows as a toast.
     */
    public static void startIdCardVerify(final String userId, final String name, final String idCard, final Context context, final TencentFaceListener listener) {
        LoadingDialogManager.getInstance().showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("name", name);
        map.put("idCard", idCard);
        new UserApi().uploadIdentityInfo(map, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                // The dialog closes as soon as the upload answers, before the SDK starts, so the
                // later callbacks here never dismiss it.
                LoadingDialogManager.getInstance().dismissLoading();
                try {
                    JSONObject json = new JSONObject(message);
                    JSONObject data = json.getJSONObject("data");
                    String nonce = data.getString("nonce");
                    String sign = data.getString("sign");
                    String orderNo = data.getString("orderNo");
                    String faceId = data.getString("faceId");
                    String apiTicket = data.getString("apiTicket");
                    TencentFaceVerifier.getInstance().setContext(context);
                    TencentFaceVerifier.getInstance().startFaceVerify(faceId, orderNo, AppConfig2.appCode, nonce, userId, sign, AppConfig2.encryptedKey,"idCard", new TencentFaceListener() {
                        @Override
                        public void onFaceImage(String orderNo) {

                        }

                        @Override
                        public void onStatus(TencentFaceStatus verify) {
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", userId);
                            map.put("orderNo", orderNo);
                            map.put("apiTicket", apiTicket);
                            new UserApi().queryFaceRecord(map, new ApiCallback(new RequestCallback() {
                                @Override
                                public void onSuccess(String message) {
                                    // The full JSON reply is passed on;
                                    // FaceVerifyListener.onSuccess reads data.photo from it.
                                    listener.onSuccess(message);
                                }

                                @Override
                                public void onError(String message) {
                                    listener.onFaceImage("人脸核身结果查询失败："+message);
                                }
                            }));

                        }

                        @Override
                        public void onFaceError(TencentFaceError error) {
                            listener.onFaceError(error);
                        }

                        @Override
                        public void onComplete() {
                            listener.onComplete();
                        }

                        // The SDK's own success is ignored; the listener's success comes only from
                        // queryFaceRecord.
                        @Override
                        public void onSuccess(String message) {

                        }

                        @Override
                        public void onError() {
                            listener.onError();
                        }
                    });
                } catch (Exception e) {
                    // A missing key in the upload reply ends up here and is reported through the
                    // argument-less onError.
                    e.printStackTrace();
                    listener.onError();
                }
            }

            @Override
            public void onError(String message) {
                listener.onFaceImage(message);
                LoadingDialogManager.getInstance().dismissLoading();
            }
        }));
    }
}
