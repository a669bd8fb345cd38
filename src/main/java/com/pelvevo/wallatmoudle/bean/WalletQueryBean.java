/*
 * Holds a wallet query result as a mutable BaseBean of string status fields, a balance, a password
 * value and a nested MessageBean. Every status-like field is a String, so callers compare text
 * rather than test booleans, and userBalance is parsed by callers before any arithmetic.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class WalletQueryBean extends BaseBean {

    private String isCloseWallet;
    private String isOpenWallet;
    private String mediumIdProStatus;
    /**
     * The nested MessageBean object is null until setMessage runs, so chained reads like
     * getMessage().x need a null check.
     */
    private MessageBean message;
    private String userBalance;
    /**
     * Stored and returned as a plain string field with no transformation.
     */
    private String userPassword;
    private String userStatus;

    public String getIsCloseWallet() {
        return isCloseWallet;
    }

    public String getIsOpenWallet() {
        return isOpenWallet;
    }

    public String getMediumIdProStatus() {
        return mediumIdProStatus;
    }

    public MessageBean getMessage() {
        return message;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setIsCloseWallet(String isCloseWallet) {
        this.isCloseWallet = isCloseWallet;
    }

    public void setIsOpenWallet(String isOpenWallet) {
        this.isOpenWallet = isOpenWallet;
    }

    public void setMediumIdProStatus(String mediumIdProStatus) {
        this.mediumIdProStatus = mediumIdProStatus;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}
