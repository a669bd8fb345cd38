/*
 * Merges requests that share a key: only the first per key runs, and later ones wait in a per-key
 * list guarded by the manager's monitor. On success every waiter gets the same data and the key is
 * cleared. On failure only the failed request gets an error, and the next waiter is handed to the
 * caller to run. Each started request must end in onRequestSuccess or onRequestFailure, or later
 * requests for its key never run.
 */
package com.syvonix.lib.applet.request.dedup

import com.syvonix.lib.applet.client.FinAppTrace

class FinRequestManager<T> {

    private val finRequestCache by lazy { HashMap<String, MutableList<FinRequest<T>>>() }

    //同一 key 只有第一个请求会真正执行, 其余请求等待该请求的结果
    fun submitRequest(finRequest: FinRequest<T>, request: () -> Unit) {
        val tag = finRequest.key
        val isRequestEnable = synchronized(this) {
            val finRequests = finRequestCache[tag] ?: mutableListOf<FinRequest<T>>().also {
                finRequestCache[tag] = it
            }

            // True when a request for this key is already in flight, so this one only queues and
            // request() is skipped.
            val isRequestEnable = finRequests.isNotEmpty()
            finRequests.add(finRequest)
            return@synchronized isRequestEnable
        }

        if (!isRequestEnable) {
            request()
        }
    }

    fun onRequestFailure(code: Int, error: String, finRequest: FinRequest<T>, action: (FinRequest<T>) -> Unit) {
        FinAppTrace.d("FinRequestManager", "onRequestWithoutDuplicateFailure finRequest : $finRequest")
        val tag = finRequest.key
        val nextFinRequest = synchronized(this) {
            val finRequests = finRequestCache[tag]
            FinAppTrace.d("FinRequestManager", "onRequestWithoutDuplicateFailure finRequests : $finRequests")
            // If A, B and C are queued and A fails, the list becomes [B, C]. B stays in it as the
            // new in-flight request and goes to action, while C keeps waiting.
            if (finRequests != null && finRequests.isNotEmpty()) {
                finRequests.remove(finRequest)
            }

            if (finRequests == null || finRequests.isEmpty()) {
                finRequestCache.remove(tag)
                return@synchronized null
            }
            return@synchronized finRequests[0].also { FinAppTrace.d("FinRequestManager", "onRequestWithoutDuplicateFailure nextFinRequest : $it") }
        }

        // Callbacks and action run outside the lock.
        finRequest.callback?.onError(code, error)
        if (nextFinRequest != null) {
            action(nextFinRequest)
        }
    }

    //interval: 相差间隔
    fun onRequestSuccess(finRequest: FinRequest<T>, data: T, intervalInMilli: Long = 0L) {
        FinAppTrace.d("FinRequestManager", "onRequestWithoutDuplicateSuccess finRequest : $finRequest")
        val tag = finRequest.key
        val finRequests = synchronized(this) {
            val finRequests = finRequestCache[tag]
            FinAppTrace.d("FinRequestManager", "onRequestWithoutDuplicateSuccess finRequests : $finRequests")
            if (finRequests != null && finRequests.isNotEmpty()) {
                finRequests.remove(finRequest)
            }
            // The key is dropped before callbacks fire, so a submit arriving from here on starts a
            // fresh request instead of joining this one.
            finRequestCache.remove(tag)
            FinAppTrace.d("FinRequestManager", "onRequestWithoutDuplicateSuccess finRequestCache : $finRequestCache")
            return@synchronized finRequests
        }

        finRequest.callback?.onSuccess(data)

        // The reporting request was removed above, so its callback fires once, at the line before,
        // and not again here.
        finRequests?.forEach {
            it.callback?.onSuccess(data)
            // The sleep follows every waiter and blocks the calling thread. With 3 waiters and 100
            // ms the thread is held for 300 ms.
            if (intervalInMilli > 0L) {
                try {
                    Thread.sleep(intervalInMilli)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        finRequests?.clear()
    }

}
