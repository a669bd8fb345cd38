/*
 * Holds a bank code, a bind medium number string and an int bindMedium as a mutable BaseBean.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class UserCardsBean extends BaseBean {

    private String bankCode;
    /**
     * A primitive int, so it reads 0 until set and cannot tell "unset" apart from a real 0.
     */
    private int bindMedium;
    private String bindMediumNo;

    public String getBankCode() {
        return bankCode;
    }

    public int getBindMedium() {
        return bindMedium;
    }

    public String getBindMediumNo() {
        return bindMediumNo;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBindMedium(int bindMedium) {
        this.bindMedium = bindMedium;
    }

    public void setBindMediumNo(String bindMediumNo) {
        this.bindMediumNo = bindMediumNo;
    }

}
