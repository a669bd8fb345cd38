/*
 * Lets a certification step report that it succeeded or failed with an error message.
 */
package com.tortetra.android.usermoudle.f;

public interface CertificationView {

    void onCertificationSuccess();

    void onCertificationError(String error);

}
