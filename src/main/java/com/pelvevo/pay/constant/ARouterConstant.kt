/*
 * Holds the route path that opens the VIP login screen.
 */
package com.pelvevo.pay.constant

object ARouterConstant {

    /** 登陆界面 */
    const val VIP_LOGIN_ACTIVITY = "/vip/login/loginActivity"
}
