/*
 * Loads tech-policy pages through TechPolicyApi.getPolicies and hands them to a HomePolicyView.
 * The two load methods build identical labelId, page and size parameters, one from a String label
 * and one from an int. Their callbacks log the raw reply, parse its data field into
 * HomeTechPolicyBean and call showTechPolicy. A parse failure calls showPolicyError with an empty
 * message, while a request error passes its own text. Each request is started first, and its
 * callback is registered with addDisposable afterwards.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.pelvevo.homemoudle.api.TechPolicyApi;
import com.pelvevo.homemoudle.bean.HomeTechPolicyBean;
import com.pelvevo.homemoudle.contract.HomePolicyView;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页政策
 */
public class HomePolicyPresenter extends BasePresenter<HomePolicyView> {
    /**
     * Built once in the constructor and reused for every policy request.
     */
    private TechPolicyApi model ;

    public HomePolicyPresenter(HomePolicyView view) {
        super(view);
        model = new TechPolicyApi();
    }

    /**
     * 加载科技政策
     * @param labelId 标签id
     * @param pageId 页码
     * @param pageSize 每页数量
     */
    public void loadPolicies(String labelId,int pageId,int pageSize) {
        Map<String,String> parameters = new HashMap<>();
        // String.valueOf turns a null labelId into the text null, not an empty value.
        parameters.put("labelId", String.valueOf(labelId));
        parameters.put("page", String.valueOf(pageId));
        parameters.put("size", String.valueOf(pageSize));
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String resultStr) {
                // The try turns a malformed reply into a view error instead of an exception
                // escaping the callback.
                try{
                    Logger2.logInfo("科技城政策列表="+resultStr);
                    HomeTechPolicyBean homeTechPolicy = JsonUtils.fromDataField(resultStr, HomeTechPolicyBean.class);
                    if(view!=null){
                        view.showTechPolicy(homeTechPolicy);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    if(view!=null){
                        // Parse failures pass an empty string, so the view receives no message
                        // text in that case.
                        view.showPolicyError("");
                    }
                }

            }

            @Override
            public void onError(String errorMsg) {
                if(view!=null){
                    // Request errors carry their own message, unlike the parse-failure path above.
                    view.showPolicyError(errorMsg);
                }
            }

        });
        model.getPolicies(parameters,callback);
        // The callback is registered after getPolicies has already been called.
        addDisposable(callback);
    }

    /**
     * 按标签加载科技政策
     * @param labelId 标签id
     * @param pageId 页码
     * @param pageSize 每页数量
     */
    public void loadPoliciesByLabel(int labelId,int pageId,int pageSize) {
        Map<String,String> parameters = new HashMap<>();
        // The int label is sent as its decimal text.
        parameters.put("labelId", String.valueOf(labelId));
        parameters.put("page", String.valueOf(pageId));
        parameters.put("size", String.valueOf(pageSize));
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String resultStr) {
                try{
                    Logger2.logInfo("科技城政策列表="+resultStr);
                    HomeTechPolicyBean homeTechPolicy = JsonUtils.fromDataField(resultStr, HomeTechPolicyBean.class);
                    if(view!=null){
                        view.showTechPolicy(homeTechPolicy);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    if(view!=null){
                        view.showPolicyError("");
                    }
                }

            }

            @Override
            public void onError(String errorMsg) {
                if(view!=null){
                    view.showPolicyError(errorMsg);
                }
            }

        });
        // Same endpoint and callback handling as loadPolicies; only the label type differs.
        model.getPolicies(parameters,callback);
        addDisposable(callback);
    }
}
