/*
 * Presenter that requests a paged message list and marks messages read through MessageApi. Each
 * call builds a map of string parameters, wraps a RequestCallback in an ApiCallback, registers it
 * with addDisposable and only then starts the request. The list reply's data field is parsed into
 * HomeMessageListBean for the view. Errors are dropped in both calls, so the view never hears of a
 * failure.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.pelvevo.homemoudle.api.MessageApi;
import com.pelvevo.homemoudle.bean.HomeMessageListBean;
import com.pelvevo.homemoudle.contract.HomeMessageListView;

import java.util.HashMap;
import java.util.Map;

public class HomeMessagePresenter extends BasePresenter<HomeMessageListView> {
    private final MessageApi messageApi;
    public HomeMessagePresenter(HomeMessageListView view) {
        super(view);
        messageApi = new MessageApi();
    }

    /**
     * All three ints are sent as decimal strings under the keys page, size and type.
     */
    public void loadMessages(int page, int size, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        map.put("type", String.valueOf(type));
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String resultStr) {
                // If the view is gone when the reply arrives, the reply is not even parsed.
                if (view != null) {
                    HomeMessageListBean bean = JsonUtils.fromDataField(resultStr, HomeMessageListBean.class);
                    view.showMessageList(bean);
                }
            }

            @Override
            public void onError(String errorMsg) {}
        });
        // The callback is registered with the base presenter before the request is issued.
        addDisposable(callback);
        messageApi.getMessageList(callback,map);
    }

    /**
     * Sends only the type parameter; the reply is ignored whether the call
     * succeeds or fails.
     */
    public void markRead(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String resultStr) {}
            @Override
            public void onError(String errorMsg) {}
        });
        addDisposable(callback);
        messageApi.markMessagesRead(callback,map);
    }
}
