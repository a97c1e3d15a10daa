/*
 * Hosts one page of search results: a grid RecyclerView that loads results for a keyword, search
 * type and order from NetworkManager page by page. A bind method resets page to 1, builds a fresh
 * layout manager and adapter for the type and calls search(); scrolling near the end raises page
 * and calls search() again. Replies fill the adapter picked by currentType, replacing its data on
 * page 1 and appending otherwise, and set hasMore and that adapter's load-more flag by page size.
 * loading stops scroll from starting another page while a reply is pending, and the request
 * counter drops replies that a newer request has replaced.
 */
package com.xx.blbl.ui.viewHolder.search

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.R
import com.xx.blbl.model.search.SearchItemModel
import com.xx.blbl.model.search.SearchType
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.SearchResponseWrapper
import com.xx.blbl.ui.adapter.search.SearchAnimFilmAdapter
import com.xx.blbl.ui.adapter.search.SearchUserAdapter
import com.xx.blbl.ui.adapter.search.SearchVideoListAdapter
import com.xx.blbl.ui.view.WrapContentGirdLayoutManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SearchResultPageViewHolder(val view: View) :
    RecyclerView.ViewHolder(view), KoinComponent {
    /**
     * Injected lazily through Koin on first use, since the holder is a KoinComponent.
     */
    private val networkManager: NetworkManager by inject()
    val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Replaced by each bind; the scroll listener reads this field on every scroll, so it sees the
     * manager of the latest bind.
     */
    var layoutManager = WrapContentGirdLayoutManager(view.context, 4)
    var page = 1
    var hasMore = true
    /**
     * How many items from the end the last visible item must come within to load the next page.
     */
    var visibleThreshold = 12
    var currentType: SearchType = SearchType.Video
    /**
     * Passed to searchByType as the sort order; only bindVideo takes a caller's value, the other
     * binds reset it to "totalrank".
     */
    var order = "totalrank"
    var keyword: String = ""

    companion object {
        fun newInstance(view: View): SearchResultPageViewHolder {
            return SearchResultPageViewHolder(view)
        }
    }

    /**
     * Only the adapter made by the latest bind is attached; the other two fields may still hold
     * older instances, and search() touches just the one chosen by currentType.
     */
    var userAdapter: SearchUserAdapter? = null
    var animFilmAdapter: SearchAnimFilmAdapter? = null
    var videoAdapter: SearchVideoListAdapter? = null
    private var totalItemCount = 0
    private var lastVisibleItem = 0
    private var loading = false
    // Counts the requests, so that the reply to one that a later bind has replaced is dropped.
    private var requests = 0


    init {
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = layoutManager.getItemCount()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Example: with 20 items loaded and item 8 the last one visible, 20 <= 8 + 12
                // holds, so page goes from 1 to 2. loading then blocks further scroll events from
                // asking again until the reply arrives.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && hasMore) {
                    page++
                    search()
                }
            }
        })
    }

    @JvmOverloads
    fun bindVideo(
        type: SearchType,
        items: List<SearchItemModel>?,
        keyword: String,
        order: String = "totalrank"
    ) {
        this.keyword = keyword
        this.order = order
        currentType = type
        page = 1
        // A new manager per bind lets the span count differ: 4 columns for video and live rooms
        // here, 6 in the other binds.
        layoutManager = WrapContentGirdLayoutManager(view.context, 4)
        videoAdapter = SearchVideoListAdapter()
        recyclerView.adapter = videoAdapter
        recyclerView.layoutManager = layoutManager
        // Items given here show at once; the page-1 reply of the search below then replaces them
        // through setData.
        items?.let { it -> videoAdapter?.setData(it) }
        search()
    }

    fun bindAnimFilm(
        type: SearchType,
        keyword: String,
        items: List<SearchItemModel>
    ) {
        this.order = "totalrank"
        this.keyword = keyword
        currentType = type
        page = 1
        layoutManager = WrapContentGirdLayoutManager(view.context, 6)
        recyclerView.layoutManager = layoutManager
        animFilmAdapter = SearchAnimFilmAdapter()
        // Load-more stays off until a reply brings a page of at least 20 items.
        animFilmAdapter?.setAllowLoadMore(false)
        recyclerView.adapter = animFilmAdapter
        animFilmAdapter?.setData(items)
        search()
    }

    fun bindUser(
        type: SearchType,
        keyword: String
    ) {
        this.order = "totalrank"
        this.keyword = keyword
        currentType = type
        page = 1
        layoutManager = WrapContentGirdLayoutManager(view.context, 6)
        recyclerView.layoutManager = layoutManager
        userAdapter = SearchUserAdapter()
        userAdapter?.setAllowLoadMore(false)
        recyclerView.adapter = userAdapter
        // No initial items: the list stays empty until the page-1 reply arrives.
        search()
    }

    fun search() {
        loading = true
        // Incremented before the call, so the callback compares its own number with the latest
        // one.
        val request = ++requests
        networkManager.searchByType(
            currentType,
            keyword,
            page,
            order,
            object : NetResultCallback<BaseResponse> {
                override fun onResponse(response: BaseResponse?) {
                    // A dropped reply leaves loading as the newer request set it.
                    if (request != requests) return
                    loading = false
                    // A null response or null data only clears loading; page, hasMore and the list
                    // are left as they are. The data is read as a SearchResponseWrapper.
                    response?.data?.run {
                        (this as SearchResponseWrapper).result?.let {
                            if (it.isNotEmpty()) {
                                // a page shorter than 20 items is the last one
                                if (it.size < 20) {
                                    // Example: 19 items sets hasMore false, so scrolling stops
                                    // asking; exactly 20 keeps it true, and a later empty page
                                    // then ends paging.
                                    hasMore = false
                                    when (currentType) {
                                        SearchType.Video, SearchType.LiveRoom -> {
                                            videoAdapter?.setAllowLoadMore(false)
                                        }

                                        SearchType.FilmAndTv, SearchType.Animation -> {
                                            animFilmAdapter?.setAllowLoadMore(false)
                                        }

                                        SearchType.User -> {
                                            userAdapter?.setAllowLoadMore(false)
                                        }
                                    }

                                } else {
                                    hasMore = true
                                    when (currentType) {
                                        SearchType.Video, SearchType.LiveRoom -> {
                                            videoAdapter?.setAllowLoadMore(true)
                                        }

                                        SearchType.FilmAndTv, SearchType.Animation -> {
                                            animFilmAdapter?.setAllowLoadMore(true)
                                        }

                                        SearchType.User -> {
                                            userAdapter?.setAllowLoadMore(true)
                                        }
                                    }
                                }
                                // Page 1 replaces whatever the adapter held, such as the items
                                // passed to the bind; later pages append.
                                if (page == 1) {
                                    when (currentType) {
                                        SearchType.Video, SearchType.LiveRoom -> {
                                            videoAdapter?.setData(it)
                                        }

                                        SearchType.FilmAndTv, SearchType.Animation -> {
                                            animFilmAdapter?.setData(it)
                                        }

                                        SearchType.User -> {
                                            userAdapter?.setData(it)
                                        }
                                    }
                                } else {
                                    when (currentType) {
                                        SearchType.Video, SearchType.LiveRoom -> {
                                            videoAdapter?.addData(it)
                                        }

                                        SearchType.FilmAndTv, SearchType.Animation -> {
                                            animFilmAdapter?.addData(it)
                                        }

                                        SearchType.User -> {
                                            userAdapter?.addData(it)
                                        }
                                    }
                                }
                            } else {
                                // An empty page ends the paging and shows a toast. The list stays
                                // as it was.
                                hasMore = false
                                val context = view.context
                                ToastHandler.getToastInstance(
                                    context,
                                    context.getString(R.string.no_more_data),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }

                override fun onFailure(throwable: Throwable?) {
                    if (request != requests) return
                    // page takes back its increment, so the next scroll near the end asks for the
                    // failed page again.
                    loading = false
                    // Page 1 is never decremented, so page stays at 1 or above; hasMore and the
                    // list keep their values.
                    if (page > 1) page--
                }
            })
    }
}
