/*
 * Loads the organisations that match a name through the user API and keeps them in one list that
 * the view reads after a success callback. loadOrgs replaces the list contents only once a reply
 * parses. The view then gets onCertificationSuccess and pulls the data with getOrgs. A failed
 * request or a parse error goes to onCertificationError instead.
 */
package com.tortetra.android.usermoudle.certification;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tortetra.android.usermoudle.bean.OrgsBean;
import com.tortetra.android.usermoudle.f.CertificationView;

import java.util.ArrayList;
import java.util.List;

public class OrgListPresenter extends BasePresenter<CertificationView> {
    /**
     * The same list instance lives as long as the presenter, and getOrgs returns this reference,
     * so a caller holding it sees later reloads.
     */
    private List<OrgsBean> orgs = new ArrayList<>();
    private UserApi userApi;

    public OrgListPresenter(CertificationView view) {
        super(view);
        userApi = new UserApi();
    }

    public List<OrgsBean> getOrgs() {
        return orgs;
    }

    public void loadOrgs(String name) {
        userApi.getEnterpriseOrgs(name, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                List<OrgsBean> result;
                try {
                    // A parse failure throws here, before the old list is touched, so the previous
                    // results stay and the view gets an empty error message.
                    result = JsonUtils.fromDataArray(response, OrgsBean.class);
                    if (orgs.size() != 0) {
                        orgs.clear();
                    }
                    orgs.addAll(result);
                    if (view != null) {
                        view.onCertificationSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.onCertificationError("");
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

}
