/*
 * Loads the address-certification entries for one status and keeps them in a list that the view
 * reads after being notified. loadParkAuths sends the status as a string through
 * WorkAddressRequest.queryAddressCertification. On success the parsed array replaces the contents
 * of parkAuths, and onDataLoaded tells the view to read getParkAuths again. Errors are forwarded
 * to onLoadError with their message.
 */
package com.tortetra.android.workbench.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.bean.WorkParkAuthBean;
import com.tortetra.android.workbench.callback.StaffListCallback;
import com.tortetra.android.workbench.request.WorkAddressRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkAuthPresenter extends BasePresenter<StaffListCallback> {

    private WorkAddressRequest remote;
    /**
     * GetParkAuths returns this same instance, so a caller holding it sees each reload's contents
     * in place.
     */
    private List<WorkParkAuthBean> parkAuths = new ArrayList<>();

    public ParkAuthPresenter(StaffListCallback view) {
        super(view);
        remote = new WorkAddressRequest();
    }

    public List<WorkParkAuthBean> getParkAuths() {
        return parkAuths;
    }

    public void loadParkAuths(int status) {
        Map<String, String> map = new HashMap<>();
        map.put("status", String.valueOf(status));
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMsg) {
                if (view != null) {
                    view.onLoadError(errorMsg);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("result" + result);
                    List<WorkParkAuthBean> workManageQueryBeans = JsonUtils.fromDataArray(result, WorkParkAuthBean.class);
                    if (parkAuths.size() != 0) {
                        parkAuths.clear();
                    }
                    // If parsing throws, the old entries are kept, because clear is reached only
                    // after fromDataArray returns. onDataLoaded still fires below either way.
                    parkAuths.addAll(workManageQueryBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (view != null) {
                    view.onDataLoaded();
                }
            }
        });
        addDisposable(callback);
        remote.queryAddressCertification(map, callback);
    }
}
