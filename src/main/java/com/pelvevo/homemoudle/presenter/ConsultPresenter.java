/*
 * Presenter for the consult screen. It loads the label tabs and pages of articles and passes the
 * parsed beans to HomeConsultView. Each load creates an ApiCallback that wraps a RequestCallback,
 * registers it with addDisposable and starts the matching ConsultApi request. Success and error
 * handlers check that view is non-null before using it, and errors go to showError as a message
 * string.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.pelvevo.homemoudle.api.ConsultApi;
import com.pelvevo.homemoudle.bean.HomeConsultPageInfoBean;
import com.pelvevo.homemoudle.bean.HomeConsultTabListBean;
import com.pelvevo.homemoudle.contract.HomeConsultView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultPresenter extends BasePresenter<HomeConsultView> {

    private final ConsultApi  consultApi = new ConsultApi();

    public ConsultPresenter(HomeConsultView view) {
        super(view);
    }

    public void loadConsultList(int page,int size,int selectedLabel,int selectedSublabel){
        // A zero top label promotes the sub-label to the label slot. For example, (1, 10, 0, 7)
        // sends label=7 and subLabel=0, while (1, 10, 3, 7) sends label=3 and subLabel=7.
        if (selectedLabel == 0) {
            selectedLabel = selectedSublabel;
            selectedSublabel = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.put("label", String.valueOf(selectedLabel));
        params.put("subLabel", String.valueOf(selectedSublabel));

        ApiCallback dispo = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    // Only the response's data field is parsed into the page bean.
                    HomeConsultPageInfoBean pageInfo = JsonUtils.fromDataField(result, HomeConsultPageInfoBean.class);
                    view.showPageInfo(pageInfo);
                }
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
        consultApi.getConsultList(params,dispo);

        addDisposable(dispo);
    }

    public void loadConsultTabs(){

        ApiCallback dispo = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    // Here the data field is read as a JSON array of tab beans.
                    List<HomeConsultTabListBean> info = JsonUtils.fromDataArray(result, HomeConsultTabListBean.class);
                    view.showTabs(info);
                }
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });

        addDisposable(dispo);
        consultApi.getConsultTabs(dispo);
    }
}
