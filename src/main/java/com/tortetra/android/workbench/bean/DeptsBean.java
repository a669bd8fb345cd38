package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * A department the member belongs to, as listed in the member detail.
 */
public class DeptsBean extends BaseBean {
    private String name;

    public String getName() {
        return name;
    }
}
