/*
 * Contract between PullRefreshLayout and its header: size and timing queries, plus callbacks for
 * prepare, moving, refresh, finish and reset.
 */
package com.syvonix.lib.applet.page.view.refresh

interface RefreshHeader2 {
    fun getHeaderHeight(): Int
    fun getFinishDuration(): Long
    fun getStartDelay(): Long
    fun getMaxDragHeight(): Int
    fun onReset(refreshLayout: PullRefreshLayout)
    fun onPrepare(refreshLayout: PullRefreshLayout)
    fun onMoving(refreshLayout: PullRefreshLayout, scrollY: Int, offsetPercent: Float, released: Boolean)
    fun onRefresh(refreshLayout: PullRefreshLayout)
    fun onFinish(refreshLayout: PullRefreshLayout, success: Boolean)

}
