package com.pelvevo.homemoudle.bean;

import java.util.List;

/**
 * One page of technology and city policies.
 */
public class HomeTechPolicyBean extends HomeBasePageBean {
    private List<HomeTechPolicyListBean> list;

    public List<HomeTechPolicyListBean> getList() {
        return list;
    }
}
