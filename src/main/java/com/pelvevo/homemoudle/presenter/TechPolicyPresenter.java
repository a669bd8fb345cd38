/*
 * Presenter for the announcement and policy label lists. Both load methods register an ApiCallback
 * with addDisposable and start their request. On success they parse the data field into a
 * HomeTechNoticeBean for showTechNotice, and request errors go to showTechNoticeError. Because
 * both use the same view methods, a screen that calls both cannot tell from the callback which
 * result it received.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.pelvevo.homemoudle.api.TechPolicyApi;
import com.pelvevo.homemoudle.bean.HomeTechNoticeBean;
import com.pelvevo.homemoudle.contract.HomeTechNoticeView;

public class TechPolicyPresenter extends BasePresenter<HomeTechNoticeView> {

    private TechPolicyApi techApi = new TechPolicyApi();

    public TechPolicyPresenter(HomeTechNoticeView view) {
        super(view);
    }

    public void loadNoticeLabels() {
        ApiCallback newsTypeDispo = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Logger2.logDebug("科技城政策分类=="+result);
                // Parsing sits outside the try, so only exceptions thrown by the view call are
                // caught below.
                HomeTechNoticeBean info = JsonUtils.fromDataField(result, HomeTechNoticeBean.class);
                try{
                    if(view!=null){
                        view.showTechNotice(info);
                    }
                }catch (Exception ee){
                    // A failure in showTechNotice is printed and not reported as an error to the
                    // view.
                    ee.printStackTrace();
                }
            }
            @Override
            public void onError(String msg) {
                if(view!=null){
                    // The server's message is passed through as it is.
                    view.showTechNoticeError(msg);
                }
            }
        });

        addDisposable(newsTypeDispo);
        techApi.getNoticeLabels(newsTypeDispo);
    }

    /**
     * This matches loadNoticeLabels except for the endpoint, and results go to the same view
     * methods.
     */
    public void loadPolicyLabels() {
        ApiCallback newsTypeDispo = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Logger2.logDebug("科技城政策分类=="+result);
                // Same parsing as loadNoticeLabels, again outside the try.
                HomeTechNoticeBean info = JsonUtils.fromDataField(result, HomeTechNoticeBean.class);
                try{
                    if(view!=null){
                        view.showTechNotice(info);
                    }
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
            @Override
            public void onError(String msg) {
                if(view!=null){
                    view.showTechNoticeError(msg);
                }
            }
        });

        addDisposable(newsTypeDispo);
        // The only difference from loadNoticeLabels is this endpoint.
        techApi.getPolicyLabels(newsTypeDispo);
    }
}
