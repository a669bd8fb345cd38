package com.pelvevo.pay.network.interceptor;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.pelvevo.vip.util.Utils;
import com.pelvevo.pay.bean.TokenInfo;
import com.pelvevo.pay.network.BaseResponse;
import com.pelvevo.pay.network.PayNetworkApi;
import com.pelvevo.pay.service.TokenService;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        synchronized (TokenInterceptor.class){
            Request request = chain.request();
            String token = MMKV.defaultMMKV().decodeString("token");
            if(StringUtils.isEmpty(token)){
                return chain.proceed(request);
            }

            Response response = chain.proceed(request);
            String body = response.body().string();
            if(isTokenExpired(body)){
                boolean result = refreshToken();
                if(!result){
                    return response.newBuilder().body(ResponseBody.create(body,response.body().contentType())).build();
                }
                token = MMKV.defaultMMKV().decodeString("token");
                if(request.body() instanceof FormBody){
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    FormBody formBody = (FormBody) request.body();
                    int size = formBody.size();
                    for(int i=0; i<size; i++){
                        if(formBody.encodedName(i).equals("token")){
                            bodyBuilder.addEncoded(formBody.encodedName(i),token);
                        }else {
                            bodyBuilder.addEncoded(formBody.encodedName(i),formBody.encodedValue(i));
                        }
                    }
                    request = chain.request().newBuilder().method(request.method(),bodyBuilder.build())
                            .removeHeader("Authorization")
                            .addHeader("Authorization", "bearer " + token).build();
                    return chain.proceed(request);
                }else {
                    HttpUrl.Builder httpBuilder = request.url().newBuilder().setEncodedQueryParameter("token",token);
                    request = chain.request().newBuilder()
                            .method(request.method(),request.body())
                            .url(httpBuilder.build())
                            .removeHeader("Authorization")
                            .addHeader("Authorization", "bearer " + token).build();
                    return chain.proceed(request);
                }
            }else {
                return response.newBuilder().body(ResponseBody.create(body,response.body().contentType())).build();
            }

        }
    }

    private boolean isTokenExpired(String result){
        if(StringUtils.isEmpty(result)){
            return false;
        }
        synchronized (TokenInterceptor.class){
            try {
                JsonObject resultObj = Utils.getGson().fromJson(result,new TypeToken<JsonObject>() {}.getType());
                // A body that is not a JSON object or has a non-numeric code is not an expiry.
                return resultObj!=null && resultObj.has("code") && resultObj.get("code").getAsInt()==110161;
            } catch (RuntimeException e) {
                return false;
            }
        }

    }

    private boolean refreshToken() throws IOException {
        synchronized (TokenInterceptor.class){
            String refreshToken = MMKV.defaultMMKV().decodeString("refresh_token");
            Call<BaseResponse<TokenInfo>> call = PayNetworkApi.Companion.getInstance()
                    .getRetrofit(TokenService.class)
                    .create(TokenService.class)
                    .refreshToken(refreshToken);
            retrofit2.Response<BaseResponse<TokenInfo>> response = call.execute();
            if(response!=null){
                if(response.isSuccessful()){
                    BaseResponse<TokenInfo> baseResponse = response.body();
                    TokenInfo info = baseResponse != null ? baseResponse.getData() : null;
                    if(info!=null){
                        MMKV.defaultMMKV().encode("token",info.getToken());
                        MMKV.defaultMMKV().encode("refresh_token",info.getRefreshToken());
                        return true;
                    }
                }
            }
            ARouter.getInstance().build("/vip/login/loginActivity").navigation();
            return false;
        }

    }
}
