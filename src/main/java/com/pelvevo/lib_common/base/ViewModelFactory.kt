/*
 * Creates view models from an injected map of class-to-provider entries, serving as the factory
 * for ViewModelProvider.
 */
package com.pelvevo.lib_common.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Tries an exact class match first; otherwise takes the first entry whose key is the
        // requested class or a subclass of it, so asking for a base class gets a registered
        // subclass.
        val creator = creators[modelClass]
        return if (creator != null) {
            try {
                creator.get() as T
            } catch (e: Exception) {
                // Provider failures are rethrown wrapped in RuntimeException.
                throw RuntimeException(e)
            }
        } else {
            val mutableEntry = creators.entries.find { modelClass.isAssignableFrom(it.key) }
            if (mutableEntry != null) {
                try {
                    mutableEntry.value.get() as T
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            } else {
                throw IllegalArgumentException("unknown model class $modelClass")
            }
        }
    }
}
