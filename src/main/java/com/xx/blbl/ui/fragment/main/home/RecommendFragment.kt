/*
 * Plugs the recommend feed into NetListFragment. request asks for page N with PAGE_SIZE items, and
 * read treats a full page as a sign that more may follow.
 */
package com.xx.blbl.ui.fragment.main.home

import com.google.gson.reflect.TypeToken
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.RecommendVideoWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.BaseVideoListAdapter
import com.xx.blbl.ui.fragment.NetListFragment

/**
 * The recommend feed as a paged video grid; a page shorter than PAGE_SIZE is the last.
 */
class RecommendFragment : NetListFragment<VideoModel>(object : TypeToken<List<VideoModel>>() {}.type) {

    override fun createAdapter(): BaseAdapter = BaseVideoListAdapter()

    override fun request(page: Int, callback: NetResultCallback<Any>) =
        networkManager.getRecommendVideos(page, PAGE_SIZE, callback)

    override fun read(data: Any?, page: Int): Pair<List<VideoModel>, Boolean> {
        val items = (data as RecommendVideoWrapper?)?.item.orEmpty()
        // A page of exactly 20 counts as possibly more, so one further request follows. Paging
        // ends when a page brings 19 items or fewer, an empty page included.
        return items to (items.size >= PAGE_SIZE)
    }

    companion object {
        /**
         * Both the request size and the end test use this value, so changing it changes both
         * together.
         */
        const val PAGE_SIZE = 20
        fun newInstance() = RecommendFragment()
    }
}
