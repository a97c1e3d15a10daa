/*
 * Pages follow a cursor, not a number. loadData sends the offset kept from the last answer and
 * stores the next one; the page number only chooses between replacing and appending.
 */
package com.xx.blbl.ui.fragment.detail

import android.os.Bundle
import android.view.View
import com.xx.blbl.model.video.channel.ChannelVideoModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.ChannelVideoListWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.TagVideoAdapter
import com.xx.blbl.ui.fragment.BaseListFragment

/**
 * A channel (tag) page: a paged grid of the tag's videos. Each page answer carries the offset of
 * the next one.
 */
class NewChannelDetailFragment : BaseListFragment<ChannelVideoModel>() {

    private var title = ""
    private var tagId = 0L
    /**
     * Empty for the first page, then set from each good answer.
     */
    private var offset = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title", "")
            tagId = it.getLong("tagId")
        }
    }

    override fun initViews(view: View) {
        super.initViews(view)
        showText(title)
    }

    override fun createAdapter(): BaseAdapter = TagVideoAdapter()

    override fun loadData(page: Int) {
        // Starting over drops the old cursor, so the list starts again from the top.
        if (page == 1) offset = ""
        // No spinner here; only the loading flag is set.
        loading = true
        networkManager.getChannelVideos(tagId, offset, PAGE_SIZE, object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                loading = false
                val wrapper = response?.data as ChannelVideoListWrapper?
                val list = wrapper?.list
                // A missing wrapper or list is an error only on page 1. A later page just ends
                // loading and leaves the list as it was.
                if (wrapper == null || list == null) {
                    if (page == 1) showError(response?.message)
                    return
                }
                // Only an empty first page shows the empty state; an empty later page leaves the
                // content shown.
                if (page == 1 && list.isEmpty()) showEmpty() else showContent()
                // The cursor is stored before the items are added, ready for the next page.
                offset = wrapper.offset
                if (page == 1) adapter?.setData(list.toMutableList()) else adapter?.addData(list.toMutableList())
                setHasMore(wrapper.has_more)
                if (page == 1) requestRecyclerViewFocus()
            }

            override fun onFailure(throwable: Throwable?) {
                loading = false
                // A failed later page keeps the current offset, so the next request uses the same
                // cursor.
                if (page == 1) showError(throwable?.message)
            }
        })
    }

    companion object {
        private const val PAGE_SIZE = 20

        fun newInstance(title: String, tagId: Long) = NewChannelDetailFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putLong("tagId", tagId)
            }
        }
    }
}
