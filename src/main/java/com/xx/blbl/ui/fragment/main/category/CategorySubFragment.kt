/*
 * Supplies NetListFragment with one region's video pages. onCreate reads the category from the
 * arguments, and request asks for page N of 20 videos in that region. read turns the answer into
 * the video list plus a flag saying whether more may follow. cacheName carries the category id, so
 * each region gets its own name.
 */
package com.xx.blbl.ui.fragment.main.category

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.xx.blbl.model.CategoryModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.RegionVideoWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.BaseVideoListAdapter
import com.xx.blbl.ui.fragment.NetListFragment

/**
 * One region's videos (the category's id is the region id) as a paged video grid.
 */
class CategorySubFragment : NetListFragment<VideoModel>(object : TypeToken<List<VideoModel>>() {}.type) {
    // Stays at this default until onCreate reads the argument; request and cacheName both use its
    // id.
    private var category = CategoryModel()

    override val cacheName: String get() = super.cacheName + category.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable("category") as CategoryModel?)?.let { category = it }
    }

    override fun createAdapter(): BaseAdapter = BaseVideoListAdapter()

    override fun request(page: Int, callback: NetResultCallback<Any>) =
        networkManager.getRegionVideos(category.id, page, 20, callback)

    override fun read(data: Any?, page: Int): Pair<List<VideoModel>, Boolean> {
        val wrapper = data as RegionVideoWrapper?
        val info = wrapper?.page
        // More pages follow while the pages so far hold fewer videos than count. With size 20 and
        // count 45, page 2 gives 40 < 45, so more follow; page 3 gives 60, so paging stops.
        // Missing page info means no more.
        return wrapper?.archives.orEmpty() to (info != null && info.num * info.size < info.count)
    }

    companion object {
        fun newInstance(category: CategoryModel) = CategorySubFragment().apply {
            arguments = Bundle().apply { putSerializable("category", category) }
        }
    }
}
