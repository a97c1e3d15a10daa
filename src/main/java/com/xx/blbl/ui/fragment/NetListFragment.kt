/*
 * Subclasses supply one page request and a reader. loadData sends the request, checks the answer's
 * code, reads the items, and then replaces or appends them through show, keeping the loading flag
 * and spinner in step. The first page goes through the cache both ways: it is read before the
 * request and written after a good answer.
 */
package com.xx.blbl.ui.fragment

import com.google.gson.Gson
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.Base2Response
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.ui.BaseAdapter
import org.koin.android.ext.android.inject
import java.lang.reflect.Type

/**
 * A paged list whose pages come from one NetworkManager call. With the data cache on, the first
 * page is kept under cacheName and shown at once the next time, until the network answers. A failed
 * first page with nothing shown gives the error state (its Retry starts again from page 1); a failed
 * later page is asked for again on the next scroll.
 */
abstract class NetListFragment<MODEL : Any>(private val cacheType: Type) : BaseListFragment<MODEL>() {
    private val tempManager: TempManager by inject()
    private val gson = Gson()

    /** Asks for one page; the answer is a BaseResponse or a Base2Response. */
    abstract fun request(page: Int, callback: NetResultCallback<Any>)

    /** The items of an answer's data (or result), and whether another page follows. */
    abstract fun read(data: Any?, page: Int): Pair<List<MODEL>, Boolean>

    override fun loadData(page: Int) {
        // Runs only while nothing is on screen, so a cached list never replaces items already
        // shown.
        if (page == 1 && adapter?.getDataSize() == 0 && tempManager.enableDataCache) {
            tempManager.cache.getAsString(cacheName)?.let { show(gson.fromJson<List<MODEL>>(it, cacheType), 1) }
        }
        loading = true
        // The spinner shows only over an empty list, so cached items stay uncovered while the
        // network answers.
        setLoadingVisible(adapter?.getDataSize() == 0)
        request(page, object : NetResultCallback<Any> {
            override fun onResponse(response: Any?) {
                // A null answer, or one of neither type, gives a null code and so counts as a
                // failure.
                val code = (response as? BaseResponse)?.code ?: (response as? Base2Response)?.code
                if (code != 0) {
                    onFailure(Exception((response as? BaseResponse)?.message ?: (response as? Base2Response)?.message))
                    return
                }
                loading = false
                setLoadingVisible(false)
                val (items, more) = read((response as? BaseResponse)?.data ?: (response as? Base2Response)?.result, page)
                // Only page 1 is cached, and each good answer overwrites the older copy.
                if (page == 1 && tempManager.enableDataCache) tempManager.cache.put(cacheName, gson.toJson(items))
                show(items, page)
                setHasMore(more)
            }

            override fun onFailure(throwable: Throwable?) {
                loading = false
                setLoadingVisible(false)
                // With items shown, the counter goes back to the last page that loaded: a failed
                // page 4 sets it to 3.
                if (adapter?.getDataSize() == 0) throwable?.message?.let { showError(it) } ?: showDefaultError()
                else if (page > 1) this@NetListFragment.page = page - 1
            }
        })
    }

    private fun show(items: List<MODEL>, page: Int) {
        val adapter: BaseAdapter = adapter ?: return
        // Page 1 replaces the list, so the network answer takes the place of the cached copy
        // instead of adding to it.
        if (page == 1) adapter.setData(items.toMutableList<Any>()) else adapter.addData(items.toMutableList<Any>())
        if (adapter.getDataSize() == 0) showEmpty() else showContent()
    }
}
