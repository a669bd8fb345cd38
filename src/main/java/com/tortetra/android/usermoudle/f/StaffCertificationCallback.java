/*
 * Receives a StaffCertificationInfosBean holding staff certification details.
 */
package com.tortetra.android.usermoudle.f;

import com.tortetra.android.usermoudle.bean.StaffCertificationInfosBean;

public interface StaffCertificationCallback {

    void onStaffInfos(StaffCertificationInfosBean companyInfos);

}
