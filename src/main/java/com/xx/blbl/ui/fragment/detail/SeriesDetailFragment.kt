package com.xx.blbl.ui.fragment.detail

import android.view.View
import com.xx.blbl.R
import com.xx.blbl.ui.BaseFragment

class SeriesDetailFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.view_recyclerview

    override fun initViews(root: View) {}

    companion object {
        fun newInstance(seasonId: Long?, episodeId: Long?, title: String) = SeriesDetailFragment()
    }
}
