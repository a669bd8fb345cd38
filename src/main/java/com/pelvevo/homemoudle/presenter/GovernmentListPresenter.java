/*
 * Presenter for the government service list. loadGovernmentList puts page and size into a map,
 * registers an ApiCallback with addDisposable and then starts the request. On success it parses
 * the response's data field into a GovernmentSerListBean and passes it to the view.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.pelvevo.homemoudle.api.GovernmentListApi;
import com.pelvevo.homemoudle.bean.GovernmentSerListBean;
import com.pelvevo.homemoudle.contract.GovernmentListView;

import java.util.HashMap;
import java.util.Map;

public class GovernmentListPresenter extends BasePresenter<GovernmentListView> {

    private final GovernmentListApi governmentListApi = new GovernmentListApi();

    public GovernmentListPresenter(GovernmentListView view) {
        super(view);
    }

    public void loadGovernmentList(int page, int size) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));

        ApiCallback dispo = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    // The view is checked first, so a response after detach is dropped without
                    // parsing.
                    GovernmentSerListBean info = JsonUtils.fromDataField(result, GovernmentSerListBean.class);
                    view.showGovernmentList(info);
                }
            }

            // Failures are not passed to the view, so the screen shows no error state.
            @Override
            public void onError(String msg) {

            }
        });

        addDisposable(dispo);
        governmentListApi.getGovernmentList(dispo, params);
    }

}
