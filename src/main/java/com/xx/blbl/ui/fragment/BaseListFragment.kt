/*
 * Base class for paged list screens: it binds a RecyclerView to a subclass adapter and loads page
 * 1 when the views are set up and again on onHook. A scroll listener requests the next page when
 * the last visible item comes within visibleThreshold of the end. It stops when hasMore is false
 * or the loading flag is set. On a grid, the position just past the data spans a full row.
 */
package com.xx.blbl.ui.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.ui.view.WrapContentGirdLayoutManager

abstract class BaseListFragment<MODEL> : BaseFragment() {
    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var adapter: BaseAdapter? = null
    @JvmField
    var layoutManager: LinearLayoutManager? = null
    @JvmField
    var visibleThreshold = 12
    @JvmField
    var totalItemCount = 0
    @JvmField
    var lastVisibleItem = 0
    var loading = false

    @JvmField
    var page = 1
    @JvmField
    var hasMore = true

    override fun getLayoutId(): Int {
        return R.layout.view_recyclerview
    }


    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        adapter = createAdapter()
        recyclerView?.adapter = adapter

        layoutManager = getLayoutManager()
        // Only the grid manager gets the span lookup. With 20 data items, position 20 spans 4
        // columns and every other position spans 1.
        if (layoutManager is WrapContentGirdLayoutManager) {
            (layoutManager as WrapContentGirdLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The trailing item after the data spans the full row
                    if (adapter?.getDataSize() == position) {
                        return 4
                    }
                    return 1
                }
            }
        }
        recyclerView?.setLayoutManager(layoutManager)

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                layoutManager?.apply {
                    totalItemCount = itemCount
                    lastVisibleItem = findLastVisibleItemPosition()
                    // For example, with 40 items, the last visible item at 28 and a threshold of
                    // 12, 40 <= 40, so the next page is requested. This class only reads loading,
                    // so the check relies on whatever else sets it.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && hasMore) {
                        // The page is incremented before loadData, so loadData receives the page
                        // it is about to fetch.
                        page++
                        loadData(page)
                    }
                }
            }
        })
        initLoadData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Focus is restored to the last focused item when the fragment is shown again.
            adapter?.focusLastView()
        }
    }

    open fun getColumnNumber(): Int {
        return 4
    }

    open fun getLayoutManager(): LinearLayoutManager {
        return WrapContentGirdLayoutManager(context, getColumnNumber())
    }

    override fun onHook() {
        super.onHook()
        initLoadData()
    }

    /**
     * Resets paging so a reload always starts again from page 1.
     */
    fun initLoadData() {
        this.page = 1
        loadData(page)
    }

    abstract fun createAdapter(): BaseAdapter

    abstract fun loadData(page: Int)

    /**
     * Keeps the adapter's load-more state and the scroll guard in step.
     */
    fun setHasMore(hasMore: Boolean) {
        adapter?.setAllowLoadMore(hasMore)
        this.hasMore = hasMore
    }

    /**
     * 请求RecyclerView获得焦点的函数
     */
    fun requestRecyclerViewFocus() {
        recyclerView?.requestFocus()
    }

    /**
     * 滚动到RecyclerView的第一项
     */
    fun scrollToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is cleared before the references are nulled, so later null-safe calls do
        // nothing once the views are gone.
        adapter?.clearAll()
        adapter = null
        layoutManager = null
        recyclerView = null
    }
}
