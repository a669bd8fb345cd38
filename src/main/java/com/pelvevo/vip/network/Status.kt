package com.pelvevo.vip.network

/**
 * 请求状态
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
