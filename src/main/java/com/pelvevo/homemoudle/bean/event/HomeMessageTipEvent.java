/*
 * Event object carrying one flag that tells whether new home messages exist.
 */
package com.pelvevo.homemoudle.bean.event;

import com.tortetra.android.common.base.BaseBean;

public class HomeMessageTipEvent extends BaseBean {
    private boolean haveHomeMessage; //是否有新信息

    /**
     * The boolean argument becomes haveHomeMessage, whatever its parameter name.
     */
    public HomeMessageTipEvent(boolean type) {
        haveHomeMessage = type;
    }

    public boolean isHaveHomeMessage() {
        return haveHomeMessage;
    }

    public void setHaveHomeMessage(boolean haveHomeMessage) {
        this.haveHomeMessage = haveHomeMessage;
    }
}
