/*
 * Supplies an Rx transformer that replaces any upstream error with the throwable returned by
 * ExceptionHandle.handleException. Values pass through unchanged, and subscribers see only the
 * converted error.
 */
package com.pelvevo.vip.util

import com.pelvevo.vip.network.ExceptionHandle

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.functions.Function

object RxUtils {
    fun exceptionTransformer(): ObservableTransformer<*, *> {
        return ObservableTransformer<Any, Any> { upstream: Observable<Any> ->
            upstream.onErrorResumeNext(
                HttpResponseFunc()
            )
        }
    }

    /**
     * T exists only to match the Observable type that onErrorResumeNext expects.
     */
    internal class HttpResponseFunc<T : Any> : Function<Throwable, Observable<T>> {
        override fun apply(t: Throwable): Observable<T> {
            return Observable.error(
                ExceptionHandle.handleException(
                    t
                )
            )
        }
    }
}
