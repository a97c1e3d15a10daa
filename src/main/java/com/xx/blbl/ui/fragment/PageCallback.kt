/*
 * Built just before its request is sent, since init marks the fragment as loading. The answer then
 * goes through read and into the fragment's adapter.
 */
package com.xx.blbl.ui.fragment

import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse

/**
 * Fills a BaseListFragment with the answer for one page: the first page replaces the list (an
 * empty one shows the empty state), a later page is appended. [read] turns the answer's data into
 * the page's items and whether more pages follow. A failed first page shows the error with Retry;
 * a failed later page is asked for again on the next scroll.
 */
class PageCallback(
    private val fragment: BaseListFragment<*>,
    private val page: Int,
    private val read: (Any?) -> Pair<List<*>?, Boolean>
) : NetResultCallback<BaseResponse> {

    init {
        fragment.loading = true
        // Only the first page shows the spinner; later pages load under the list already shown.
        if (page == 1) fragment.setLoadingVisible(true)
    }

    override fun onResponse(response: BaseResponse?) {
        if (response?.code != 0) return onFailure(Exception(response?.message))
        done()
        val (list, more) = read(response.data)
        val items = list.orEmpty().filterNotNull().toMutableList()
        if (page == 1) {
            fragment.adapter?.setData(items)
            if (items.isEmpty()) fragment.showEmpty() else fragment.showContent()
        } else {
            fragment.adapter?.addData(items)
        }
        // An empty later page ends paging even when the answer says more follow: page 5 with no
        // items and more = true sets hasMore to false.
        fragment.setHasMore(more && items.isNotEmpty())
    }

    override fun onFailure(throwable: Throwable?) {
        done()
        // On a later page the counter goes back by one: a failed page 3 leaves it at 2.
        if (page == 1) fragment.showError(throwable?.message) else fragment.page--
    }

    private fun done() {
        fragment.loading = false
        fragment.setLoadingVisible(false)
    }
}
