// Stand-in for RecyclerRefreshLayout's IRefreshStatus (com.dinuscxj:recyclerrefreshlayout, not served here): what a refresh view is told while pulled and refreshing.
package com.dinuscxj.refresh

interface IRefreshStatus {
    fun reset()
    fun refreshing()
    fun refreshComplete() {}
    fun pullToRefresh()
    fun releaseToRefresh()
    fun pullProgress(pullDistance: Float, pullProgress: Float)
}
