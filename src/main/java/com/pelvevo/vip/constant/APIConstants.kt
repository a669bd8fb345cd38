/*
 * Relative request paths for account actions: password and SMS sign-in, sending verification
 * codes, token refresh, registration, and profile, avatar and password updates. None of them
 * starts with a slash, so each resolves under the path of whatever base URL it is joined to.
 */
package com.pelvevo.vip.constant

object APIConstants {
    const val API_LOGIN: String = "sp/entrance/app/login"

    const val API_LOGIN_CODE: String = "sp/entrance/app/sms_login"

    const val API_LOGIN_SEND_VER_CODE: String = "sp/entrance/sms/login_code"

    const val API_SEND_VER_CODE: String = "sp/entrance/sms/code"

    const val API_GET_AUTH_CODE: String = "sp/entrance/app/code"

    const val API_UPDATE_USER_INFO: String = "sp/entrance/app/oauth/user/update_info"

    const val API_UPLOAD_USER_AVATAR: String = "sp/entrance/app/oauth/user/upload_avatar"

    const val API_UPDATE_PWD: String = "sp/entrance/app/oauth/user/reset_password"

    const val API_REFRESH_TOKEN: String = "sp/entrance/app/refresh_token"

    const val API_REGISTER: String = "sp/entrance/app/register"

    const val API_RESET_PWD: String = "sp/entrance/app/oauth/user/update_password"

}
