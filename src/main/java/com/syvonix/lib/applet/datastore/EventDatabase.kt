/*
 * Keeps one shared set of data stores for the Application. The stores for applets, used applets,
 * rendering cache and privacy settings are built lazily. DomainCrtStore instances are created once
 * per organ id and ReportEventStore instances once per URL, then reused. The debugMode given on
 * the first getInstance call is the one kept.
 */
package com.syvonix.lib.applet.datastore

import android.app.Application

class EventDatabase private constructor(private val application: Application, private val debugMode: Boolean) {

    companion object {
        @Volatile
        private var instance: EventDatabase? = null
        fun getInstance(application: Application, debugMode: Boolean = true): EventDatabase {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check inside synchronized stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: EventDatabase(
                    application,
                    debugMode
                ).also { instance = it }
            }
        }
    }

    private val organStores: MutableMap<String, DomainCrtStore> = mutableMapOf()

    private val reportStores: MutableMap<String, ReportEventStore> = mutableMapOf()

    val appletStore by lazy {
        FinAppletStore(application, debugMode)
    }

    val usedAppletStore by lazy {
        // Passes false as cacheEnabled whatever debugMode is.
        UsedAppletStore(application, false)
    }

    val renderingCacheStore by lazy {
        RenderingCacheStore(application)
    }

    val privacySettingStore by lazy {
        PrivacySettingStore(application)
    }


    fun getOrganStore(organId: String): DomainCrtStore {
        return organStores[organId] ?: let {
            DomainCrtStore(application, organId).apply {
                organStores[organId] = this
            }
        }
    }

    fun getReportStore(apiUrl: String): ReportEventStore {
        val formatUrl = apiUrl.removePrefix("https://").removePrefix("http://")
        return reportStores[formatUrl] ?: let {
            ReportEventStore(application, formatUrl).apply {
                reportStores[formatUrl] = this
            }
        }
    }
}
