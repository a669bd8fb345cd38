/*
 * Carries certification details as a BaseBean: the stored and newly submitted image references, a
 * flag, the last certification date, a reject message and a verify status. Each is read and
 * written only through plain getters and setters.
 */
package com.tortetra.android.usermoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class FicaBean extends BaseBean {


    /**
     * certifiedImg : string
     * iscertifiedImg : false
     * lastCertificationDate : string
     * rejectMessage : string
     * verifyStatus : string
     */

    private String certifiedImg;
    /**
     * Because this is a boolean, its getter takes the is-prefix form, isIscertifiedImg, while its
     * setter is setIscertifiedImg.
     */
    private boolean iscertifiedImg;
    /**
     * Kept as text. No parsing or format check happens here.
     */
    private String lastCertificationDate;
    /**
     * Kept apart from certifiedImg, so one instance can hold both the current image and a newly
     * submitted one.
     */
    private String newCertifiedImg;
    private String rejectMessage;
    /**
     * Free text, so comparisons must use the exact strings the data source sends.
     */
    private String verifyStatus;

    public String getCertifiedImg() {
        return certifiedImg;
    }

    public String getLastCertificationDate() {
        return lastCertificationDate;
    }

    public String getNewCertifiedImg() {
        return newCertifiedImg;
    }

    public String getRejectMessage() {
        return rejectMessage;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public boolean isIscertifiedImg() {
        return iscertifiedImg;
    }

    public void setCertifiedImg(String certifiedImg) {
        this.certifiedImg = certifiedImg;
    }

    public void setIscertifiedImg(boolean iscertifiedImg) {
        this.iscertifiedImg = iscertifiedImg;
    }

    public void setLastCertificationDate(String lastCertificationDate) {
        this.lastCertificationDate = lastCertificationDate;
    }

    public void setNewCertifiedImg(String newCertifiedImg) {
        this.newCertifiedImg = newCertifiedImg;
    }

    public void setRejectMessage(String rejectMessage) {
        this.rejectMessage = rejectMessage;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
