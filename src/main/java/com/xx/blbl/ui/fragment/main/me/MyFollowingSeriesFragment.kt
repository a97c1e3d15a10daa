/*
 * Pages the anime or series that the signed-in user follows, through BaseListFragment. The type
 * comes from the arguments, and each page is fetched with the user id from TempManager.
 * PageCallback reads the list and compares the items covered so far with total.
 */
package com.xx.blbl.ui.fragment.main.me

import android.os.Bundle
import com.xx.blbl.model.series.SeriesModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.response.SeriesListWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.BaseMovieListAdapter
import com.xx.blbl.ui.fragment.PageCallback
import org.koin.android.ext.android.inject

/**
 * The anime (type 1) or series (type 2) the signed-in user follows, as posters.
 */
class MyFollowingSeriesFragment : MeListFragment<SeriesModel>() {
    /**
     * userMid is read at each request, so a reload after sign-in uses the new user.
     */
    private val tempManager: TempManager by inject()
    private var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt("type") ?: 1
    }

    override fun createAdapter(): BaseAdapter = BaseMovieListAdapter()

    override fun loadData(page: Int) {
        networkManager.getFollowingSeries(type, tempManager.userMid, page, PageCallback(this, page) { data ->
            val wrapper = data as SeriesListWrapper?
            wrapper?.list to (page * 20 < (wrapper?.total ?: 0))
        })
    }

    companion object {
        fun newInstance(type: Int) = MyFollowingSeriesFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
