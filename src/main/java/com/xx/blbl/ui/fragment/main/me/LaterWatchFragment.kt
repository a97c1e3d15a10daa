/*
 * Shows the watch-later list through BaseListFragment. loadData asks once, and PageCallback reads
 * the answer's list and always reports that no more pages follow.
 */
package com.xx.blbl.ui.fragment.main.me

import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.network.response.LaterWatchWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.BaseVideoListAdapter
import com.xx.blbl.ui.fragment.PageCallback

/**
 * The videos put aside to watch later; the site answers the whole list at once.
 */
class LaterWatchFragment : MeListFragment<VideoModel>() {

    override fun createAdapter(): BaseAdapter = BaseVideoListAdapter()

    override fun loadData(page: Int) {
        // The page number goes only to PageCallback; the request itself takes none.
        networkManager.getLaterWatch(PageCallback(this, page) { data -> (data as LaterWatchWrapper?)?.list to false })
    }

    companion object {
        fun newInstance() = LaterWatchFragment()
    }
}
