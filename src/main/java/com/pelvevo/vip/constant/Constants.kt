/*
 * Shared keys and codes: storage keys for the user name, token, user id and refresh token, plus
 * numeric server error codes in the 1101xx range.
 */
package com.pelvevo.vip.constant

object Constants {
    var HIDE_LOADING_STATUS_MSG = "hide_loading_status_msg"


    const val SP_USERNAME_KEY =  "userName"

    const val SP_TOKEN_KEY =  "token"

    const val SP_USER_ID_KEY =  "userId"

    const val SP_REFRESH_TOKEN_KEY =  "refresh_token"

    const val OLD_PWD_ERROR_CODE = 110154

    const val VERIFICATION_ERROR_CODE = 110155

    const val USER_AUTH_ERROR_CODE = 110153

    const val TOKEN_EXPIRED_CODE = 110161

    const val USER_EXIST_CODE = 110152

}
