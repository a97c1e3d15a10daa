/*
 * Plugs the popular list into NetListFragment. request asks for page N of 20 videos, and read
 * returns the list and whether more may come.
 */
package com.xx.blbl.ui.fragment.main.home

import com.google.gson.reflect.TypeToken
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.PopularVideoWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.BaseVideoListAdapter
import com.xx.blbl.ui.fragment.NetListFragment

/**
 * The hot (popular) list as a paged video grid, until the server says no_more.
 */
class HotFragment : NetListFragment<VideoModel>(object : TypeToken<List<VideoModel>>() {}.type) {

    override fun createAdapter(): BaseAdapter = BaseVideoListAdapter()

    override fun request(page: Int, callback: NetResultCallback<Any>) =
        networkManager.getPopularVideos(page, 20, callback)

    override fun read(data: Any?, page: Int): Pair<List<VideoModel>, Boolean> {
        val wrapper = data as PopularVideoWrapper?
        return wrapper?.list.orEmpty() to (wrapper?.no_more == false)
    }

    companion object {
        fun newInstance() = HotFragment()
    }
}
