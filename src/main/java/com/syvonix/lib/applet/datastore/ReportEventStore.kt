/*
 * Keeps report events for one API URL in their own directory and tracks how many there are. count
 * stays null until load or saveAll sets it. addEvent adds one only when count is already known,
 * and delete resets it to null.
 */
package com.syvonix.lib.applet.datastore

import android.content.Context
import com.syvonix.lib.applet.db.entity.ReportEvent

class ReportEventStore(context: Context, private val apiUrl: String) :
    ListFileStore<ReportEvent>(context) {

    private var count: Int? = null

    fun addEvent(entity: ReportEvent) {
        count = count?.plus(1)
        super.save(entity)
    }

    override fun keyOf(entity: ReportEvent): String = entity.id

    override fun deserializeItem(content: String): ReportEvent? {
        return gson.fromJson(content, ReportEvent::class.java)
    }

    override fun getDirectory(): String = "/reportevent/$apiUrl"

    override fun delete(id: String) {
        count = null
        super.delete(id)
    }

    override fun saveAll(entity: List<ReportEvent>) {
        count = entity.size
        super.saveAll(entity)
    }

    override fun load(id: String): List<ReportEvent>? {
        val result = super.load(id)
        count = result?.size
        return result
    }

}
