/*
 * Route paths for the vip screens. Each has a leading slash and two or more segments, and the
 * first segment names the route group.
 */
package com.pelvevo.vip.constant

object ARouterConstant {
    const val VIP_USER_ACTIVITY : String = "/vip/user/userActivity"

    const val VIP_LOGIN_ACTIVITY : String = "/vip/login/loginActivity"

    const val VIP_REGISTER_ACTIVITY : String = "/vip/register/registerActivity"

    const val VIP_RESET_PWD_ACTIVITY : String = "/vip/reset/resetPwdActivity"

    const val VIP_PWD_UPDATE_ACTIVITY : String = "/vip/pwd/pwdUpdateActivity"
}
