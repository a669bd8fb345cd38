/*
 * Holds the relative request path used to refresh the access token.
 */
package com.pelvevo.pay.constant

object APIConstants {

    /** 刷新token */
    const val API_REFRESH_TOKEN = "sp/entrance/app/refresh_token"
}
