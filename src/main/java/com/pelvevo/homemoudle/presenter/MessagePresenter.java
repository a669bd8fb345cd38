/*
 * Two background checks for the home screen that report through plain callbacks instead of a view.
 * checkUnreadMessages returns early for logged-out users. Otherwise it turns the parsed sumMsg
 * into a has-unread flag. loadHomeIcons caches the response's "data" value in SharedPrefs under
 * "AppHomeIconData" and then forwards the raw body to the caller. Both register their ApiCallback
 * with addDisposable, and both ignore request errors.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.SharedPrefs;
import com.pelvevo.homemoudle.api.HomeStatusApi;
import com.pelvevo.homemoudle.bean.HomeMessageTipBean;

import org.json.JSONObject;

public class MessagePresenter extends BasePresenter {
    private final HomeStatusApi homeStatusApi = new HomeStatusApi();

    public interface UnreadCallback {
        void onUnreadStateChanged(boolean hasUnread);
    }

    public void checkUnreadMessages(UnreadCallback cb) {
        // When logged out, nothing is requested and cb is never called.
        if (!AppContext.getInstance().getUserModule().isLoggedIn()) {
            return;
        }
        ApiCallback dis = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Logger2.logInfo("消息通知=" + result);
                HomeMessageTipBean info = JsonUtils.fromDataField(result, HomeMessageTipBean.class);
                // A null cb or an unparsed bean means no callback. Otherwise sumMsg 3 gives true
                // and 0 gives false.
                if (cb != null && info != null) {
                    cb.onUnreadStateChanged(info.getSumMsg() > 0);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
        addDisposable(dis);

        homeStatusApi.getUnreadMessageCount(dis);
    }

    public void loadHomeIcons(RequestCallback cb){
        ApiCallback iconsDispo= new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject obj = new JSONObject(result);
                    // data is stored as a string; when the key is absent the old cached value is
                    // kept, and cb is still called.
                    if(obj.has("data")){
                        SharedPrefs.getInstance(BaseApp.appContext).putString("AppHomeIconData",obj.getString("data"));
                    }
                    // cb receives the full response body, not just the cached data value. A JSON
                    // parse failure skips both the cache and cb.
                    if(cb!=null){
                        cb.onSuccess(result);
                    }
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
            @Override
            public void onError(String msg) {
            }
        });
        homeStatusApi.getHomeIcons(iconsDispo);
        addDisposable(iconsDispo);
    }

}
