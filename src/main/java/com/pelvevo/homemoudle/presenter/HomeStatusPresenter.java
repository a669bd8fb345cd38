package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.Logger2;
import com.pelvevo.homemoudle.api.HomeStatusApi;
import com.pelvevo.homemoudle.contract.HomeAdView;

import org.json.JSONObject;

public class HomeStatusPresenter extends BasePresenter<HomeAdView> {

    private HomeStatusApi statusApi = new HomeStatusApi();

    public HomeStatusPresenter(HomeAdView view) {
        super(view);
    }

    public void checkStatus() {
        ApiCallback disposeStatus = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("result"+result);
                    JSONObject obj = new JSONObject(result);
                    // getBoolean throws if "data" is missing or is not a boolean, and that path
                    // reports an ad error with an empty message.
                    boolean flag = obj.getBoolean("data");
                    if(view!=null){
                        view.setAdVisible(flag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(view!=null){
                        view.showAdError("");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if(view!=null){
                    view.showAdError(msg);
                }
            }
        });
        addDisposable(disposeStatus);

        statusApi.getFlagStatus(disposeStatus);

    }
}
