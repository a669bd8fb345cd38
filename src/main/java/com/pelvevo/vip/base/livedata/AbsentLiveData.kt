package com.pelvevo.vip.base.livedata

import androidx.lifecycle.LiveData

/**
 * A LiveData that holds null: what a request that is not made answers.
 */
class AbsentLiveData<T : Any?> private constructor() : LiveData<T>() {
    init {
        postValue(null)
    }

    companion object {
        fun <T> create(): LiveData<T> = AbsentLiveData()
    }
}
