/*
 * Submits, loads and revokes an organisation's address proof through a shared OrgAddressRequest
 * and reports back to a ProveAddressCallback view. Each method builds an ApiCallback around a
 * RequestCallback, registers it with addDisposable, then issues the request. Failures only hide
 * loading. Submit and revoke show a fixed message through showProveError, and loadAddress parses
 * the data field into a WorkProveAddressBean for showProveAddress. Each callback checks view for
 * null before touching it.
 */
package com.tortetra.android.workbench.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.bean.WorkProveAddressBean;
import com.tortetra.android.workbench.callback.ProveAddressCallback;
import com.tortetra.android.workbench.request.OrgAddressRequest;

import java.util.HashMap;
import java.util.Map;

public class ProveAddressPresenter extends BasePresenter<ProveAddressCallback> {

    /**
     * Created once in the constructor and shared by all three requests.
     */
    private OrgAddressRequest remote;

    public ProveAddressPresenter(ProveAddressCallback view) {
        super(view);
        remote = new OrgAddressRequest();
    }

    public void submitAddress(String id, String address, String opId, String mobile, String email) {
        Map<String, String> map = new HashMap<>();
        // The arguments are renamed for the server: id becomes orgId, opId becomes applyUser, and
        // mobile becomes phone.
        map.put("orgId", id);
        map.put("address", address);
        map.put("applyUser", opId);
        map.put("phone", mobile);
        map.put("email", email);
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMsg) {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    // The success text is routed through showProveError, and the view is not asked
                    // to reload the address.
                    view.showProveError("提交成功");
                }
            }
        });
        addDisposable(callback);
        // The submit request goes through addOrgAddress.
        remote.addOrgAddress(map, callback);
    }

    /**
     * The id is passed straight to proveOrgAddress rather than in a parameter map.
     */
    public void loadAddress(String id) {
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMsg) {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                // The raw response is logged before parsing, so it appears even when parsing
                // fails.
                Logger2.logDebug("result==" + result);
                try {
                    WorkProveAddressBean queryBean = JsonUtils.fromDataField(result, WorkProveAddressBean.class);
                    if (view != null) {
                        view.showProveAddress(queryBean);
                    }
                } catch (Exception e) {
                    // The exception is neither printed nor logged. A parse failure only hides
                    // loading, so the view gets no data and no message.
                    if (view != null) {
                        view.hideLoading();
                    }
                }
            }
        });
        addDisposable(callback);
        remote.proveOrgAddress(id, callback);
    }

    public void revokeAddress(String id) {
        Map<String, String> map = new HashMap<>();
        // Keyed as id here, whereas submitAddress sends its id under orgId.
        map.put("id", id);
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMsg) {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.showProveError("撤销成功");
                }
            }
        });
        addDisposable(callback);
        // Revocation is sent through cancelOrgAddress with the id.
        remote.cancelOrgAddress(map, callback);
    }
}
