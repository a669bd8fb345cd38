/*
 * Pairs a tab type number with a display name, set together by the only constructor.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class WalletTabBean extends BaseBean {

    private String tabName;
    private int tabType;

    /**
     * Takes the type first and the name second, the reverse of the field order above.
     */
    public WalletTabBean(int tabType, String tabName) {
        this.tabName = tabName;
        this.tabType = tabType;
    }

    public String getTabName() {
        return tabName;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
