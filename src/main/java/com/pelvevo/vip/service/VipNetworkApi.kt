/*
 * Subclasses NetworkApi with a base URL and adds no behaviour of its own.
 */
package com.pelvevo.vip.service

import com.pelvevo.vip.network.NetworkApi

class VipNetworkApi(baseUrl: String) : NetworkApi(baseUrl) {
}
