package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.HomeMessageTipBean;

/**
 * Receives the bean that decides the unread message tip.
 */
public interface HomeMessageTipView {

    void showMessageTip(HomeMessageTipBean bean);

}
