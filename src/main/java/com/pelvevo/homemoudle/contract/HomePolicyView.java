package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.HomeTechPolicyBean;

/**
 * Receives the technology policy bean or an error message.
 */
public interface HomePolicyView {

    void showTechPolicy(HomeTechPolicyBean dataList);

    void showPolicyError(String error);

}
