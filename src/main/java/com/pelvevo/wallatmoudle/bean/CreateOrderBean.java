/*
 * Order creation result that also tracks which confirm methods apply: fingerprint, SMS and
 * password-free. The setters keep password-free apart from the other two. Turning on fingerprint
 * or SMS clears userProFlag, and turning on userProFlag clears both others and calls
 * BankUtils.clearBioPayment.
 */
package com.pelvevo.wallatmoudle.bean;

import com.google.gson.annotations.SerializedName;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.base.BaseBean;
import com.tortetra.android.common.utils.SharedPrefs;
import com.pelvevo.wallatmoudle.request.BankUtils;

/**
 * Describe:
 * 创建订单
 */

public class CreateOrderBean extends BaseBean {
    private String outOrderId;
   //是否开启指纹 0不支持 1支持
    @SerializedName("bio-payment")
    private int bio_payment = 0;
    private int smsPay = 0;
    /**
     * 是否支持免密支付 0不支持免密 1支持免密
     */
    private int userProFlag = 0;

    public int getBiopayment() {
        /**
         * 是否支持指纹支付 0不支持指纹 1支持指纹
         */
        int biopayment = bio_payment;
        if (biopayment == 1) {
            String userSn = SharedPrefs.getInstance(BaseApp.appContext).getString("AppWalletBioPayment", "");
            // A flag of 1 with nothing stored under AppWalletBioPayment returns 0; only a
            // non-empty stored value keeps it at 1.
            if (userSn.length() <= 0) {
                biopayment = 0;
            }
        }
        return biopayment;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public int getSmsPay() {
        return smsPay;
    }

    public int getUserProFlag() {
        return userProFlag;
    }

    public void setBiopayment(int biopayment) {
        this.bio_payment = biopayment;
        // Setting fingerprint to 1 leaves smsPay unchanged, so fingerprint and SMS can both be 1.
        if (biopayment == 1) {
            this.userProFlag = 0;
        } else {
            // Any value other than 1, such as 0, also calls BankUtils.clearBioPayment.
            BankUtils.clearBioPayment();
        }
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public void setSmsPay(int smsPay) {
        this.smsPay = smsPay;
        // Setting smsPay to 0 leaves userProFlag as it was.
        if (smsPay == 1) {
            this.userProFlag = 0;
        }
    }

    public void setUserProFlag(int userProFlag) {
        this.userProFlag = userProFlag;
        // A userProFlag of 0 changes nothing else.
        if (userProFlag == 1) {
            this.smsPay = 0;
            this.bio_payment = 0;
            BankUtils.clearBioPayment();
        }
    }
}
