package com.pelvevo.vip.network

/**
 * API空数据响应
 *
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
