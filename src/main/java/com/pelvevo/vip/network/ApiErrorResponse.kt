package com.pelvevo.vip.network

/**
 * API错误数据响应
 *
 */
data class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
