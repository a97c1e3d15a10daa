/*
 * Lists one favourite folder through BaseListFragment. The folder id and title come from the
 * arguments, and the title goes to the header once the base views exist. Each page is fetched by
 * folder id, and PageCallback reads the answer into its medias and a has_more flag.
 */
package com.xx.blbl.ui.fragment.main.me

import android.os.Bundle
import android.view.View
import com.xx.blbl.model.video.HistoryVideoModel
import com.xx.blbl.model.favorite.FolderDetailModel
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.favorite.FavoriteFolderDetailAdapter
import com.xx.blbl.ui.fragment.BaseListFragment
import com.xx.blbl.ui.fragment.PageCallback

/**
 * The videos of one favourite folder, its title in the header.
 */
class FavoriteFolderDetailFragment : BaseListFragment<HistoryVideoModel>() {
    /**
     * Stays 0 until onCreate runs; without arguments, the request uses 0.
     */
    private var folderId = 0L
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        folderId = arguments?.getLong("folderId") ?: 0L
        title = arguments?.getString("title").orEmpty()
    }

    override fun initViews(view: View) {
        super.initViews(view)
        // Called after super.initViews, once the base has built its views.
        showText(title)
    }

    override fun createAdapter(): BaseAdapter = FavoriteFolderDetailAdapter()

    override fun loadData(page: Int) {
        networkManager.getFavoriteDetail(folderId, page, PageCallback(this, page) { data ->
            val detail = data as FolderDetailModel?
            detail?.medias to (detail?.has_more == true)
        })
    }

    companion object {
        fun newInstance(folderId: Long, title: String) = FavoriteFolderDetailFragment().apply {
            arguments = Bundle().apply {
                putLong("folderId", folderId)
                putString("title", title)
            }
        }
    }
}
