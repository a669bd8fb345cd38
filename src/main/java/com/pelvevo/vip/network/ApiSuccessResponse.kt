package com.pelvevo.vip.network

/**
 * API成功数据响应; linkHeader is the response's "link" header, if any.
 */
data class ApiSuccessResponse<T>(val body: T, val linkHeader: String?) : ApiResponse<T>()
