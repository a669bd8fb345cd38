package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * An action's answer whose data field is the message to show.
 */
public class WorkToastBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
