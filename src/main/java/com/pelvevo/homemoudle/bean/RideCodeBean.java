/*
 * Holds a balance, a phone number, a QR code value and a uno value, all as strings, plus an exist
 * flag read through isExist rather than a get-prefixed getter. Balance stays a string, so any
 * arithmetic on it needs parsing by the caller.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class RideCodeBean extends BaseBean {

    private String balance;
    private boolean exist;
    private String phone;
    private String qrCode;
    private String uno;

    public String getBalance() {
        return balance;
    }

    public String getPhone() {
        return phone;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getUno() {
        return uno;
    }

    public boolean isExist() {
        return exist;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setUno(String uno) {
        this.uno = uno;
    }
}
