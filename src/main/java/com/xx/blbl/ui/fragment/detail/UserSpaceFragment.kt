/*
 * Keeps its own paging state instead of using a list base. page is the last page that loaded,
 * loading blocks overlapping requests, and hasMore stops paging. The scroll listener and onHook
 * both load through loadVideos. Adapter position 0 is the head and the videos follow it.
 */
package com.xx.blbl.ui.fragment.detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.UserDynamicResponse
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.ui.adapter.user.UserSpaceAdapter
import com.xx.blbl.ui.view.WrapContentGirdLayoutManager

/**
 * A user's space: their head (avatar, name, sign, follow) over a grid of their videos, which loads
 * the next page while scrolling.
 */
class UserSpaceFragment : BaseFragment() {
    private val adapter = UserSpaceAdapter()
    private var mid = ""
    private var name = ""
    /**
     * Advanced only when a page arrives, so a failed page is asked for again.
     */
    private var page = 1
    private var loading = false
    private var hasMore = true

    override fun getLayoutId(): Int = R.layout.view_recyclerview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mid = arguments?.getString("mid").orEmpty()
        name = arguments?.getString("name").orEmpty()
    }

    override fun initViews(root: View) {
        val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
        val layoutManager = WrapContentGirdLayoutManager(context, 4)
        // The head spans the whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The head takes all 4 columns; each video takes one.
            override fun getSpanSize(position: Int): Int = if (position == 0) 4 else 1
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Asks for the next page once the last visible item is within 12 of the end.
                // Example: with 41 items (head plus 40 videos) and the last visible at 29, 41 <=
                // 41, so page + 1 is requested.
                if (!loading && hasMore && layoutManager.itemCount <= layoutManager.findLastVisibleItemPosition() + 12) {
                    loadVideos(page + 1)
                }
            }
        })
        // The head is filled from the arguments before the first page arrives.
        adapter.setHead(mid, name)
        onHook()
    }

    override fun onHook() {
        // Always restarts from page 1, which replaces the videos.
        loadVideos(1)
    }

    /**
     * Shown again when the screen that a video opened closes: the focus goes back to that video.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) adapter.focusLastView()
    }

    private fun loadVideos(page: Int) {
        loading = true
        networkManager.getUserDynamic(mid, page, 20, object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                loading = false
                // A missing data or archives list counts as a failure.
                val list = (response?.data as UserDynamicResponse?)?.archives ?: return onFailure(Exception(response?.message))
                this@UserSpaceFragment.page = page
                // A full page of 20 means more may follow; a shorter one, such as 17, ends paging.
                hasMore = list.size == 20
                if (page == 1) adapter.setEntities(list) else adapter.addEntities(list)
                showContent()
                if (page == 1) view?.findViewById<View>(R.id.recyclerView)?.requestFocus()
            }

            override fun onFailure(throwable: Throwable?) {
                loading = false
                // A later failure shows nothing; page stays as it was, so the next scroll asks for
                // the same page.
                if (page == 1) showError(throwable?.message)
            }
        })
    }

    companion object {
        fun newInstance(mid: String, name: String) = UserSpaceFragment().apply {
            arguments = Bundle().apply {
                putString("mid", mid)
                putString("name", name)
            }
        }
    }
}
