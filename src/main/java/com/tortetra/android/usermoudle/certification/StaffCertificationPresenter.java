/*
 * Fetches a user's certification records for an organisation code and keeps them for the view.
 * loadStaffCertifications reads data.staffCertificationInfos from the reply, replaces the stored
 * list, and then calls onCertificationSuccess so the view can read getStaffInfos. Request failures
 * and parse errors both go to onCertificationError. fetchStaffCertifications sends the same
 * request but hands the raw response body to the caller's observer, leaving the stored list alone.
 */
package com.tortetra.android.usermoudle.certification;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tortetra.android.usermoudle.bean.StaffCertificationInfosBean;
import com.tortetra.android.usermoudle.f.CertificationView;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffCertificationPresenter extends BasePresenter<CertificationView> {
    private UserApi userApi;
    private List<StaffCertificationInfosBean> staffInfos = new ArrayList<>();

    public StaffCertificationPresenter(CertificationView view) {
        super(view);
        userApi = new UserApi();
    }

    /**
     * Neither staffInfos nor the view is touched here; the given observer receives the result.
     */
    public void fetchStaffCertifications(String orgCode, DisposableObserver<ResponseBody> callback) {
        userApi.selAuthDepts(orgCode, callback);
    }

    public void loadStaffCertifications(final String orgCode) {
        userApi.selAuthDepts(orgCode, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    Logger2.logDebug("查找员工多部门信息==" + response);
                    // getJSONObject and getJSONArray throw when a key is missing, which lands in
                    // the catch below with the stored list unchanged.
                    JSONArray staffList = data.getJSONArray("staffCertificationInfos");
                    List<StaffCertificationInfosBean> object = JsonUtils.fromJsonArray(staffList.toString(), StaffCertificationInfosBean.class);
                    if (staffInfos.size() != 0) {
                        staffInfos.clear();
                    }
                    staffInfos.addAll(object);

                    if (view != null) {
                        view.onCertificationSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        // String.valueOf turns a null exception message into the text "null", so
                        // the view never receives null.
                        view.onCertificationError(String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.onCertificationError(errorMessage);
                }
            }
        }));
    }

    public List<StaffCertificationInfosBean> getStaffInfos() {
        return staffInfos;
    }

}
