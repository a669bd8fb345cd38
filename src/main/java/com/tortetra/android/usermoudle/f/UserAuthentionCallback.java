/*
 * Receives a UserAuthentionBean when a user authentication lookup completes.
 */
package com.tortetra.android.usermoudle.f;

import com.tortetra.android.usermoudle.bean.UserAuthentionBean;

public interface UserAuthentionCallback {

    void onUserAuthentication(UserAuthentionBean userAuthentionBean);

}
