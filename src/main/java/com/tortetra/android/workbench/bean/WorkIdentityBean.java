/*
 * Holds four int status values for a user's identity, verification and certification, read and
 * written through plain accessors.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

public class WorkIdentityBean extends BaseBean {

    /**
     * All four are primitive ints, so each reads 0 until its setter runs; nothing here limits the
     * range of values stored.
     */
    private int isCertification;
    private int isIdentity;
    private int isVerified;
    private int certificationStatus;

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public int getIsCertification() {
        return isCertification;
    }

    public int getIsIdentity() {
        return isIdentity;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public void setIsCertification(int isCertification) {
        this.isCertification = isCertification;
    }

    public void setIsIdentity(int isIdentity) {
        this.isIdentity = isIdentity;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }
}
