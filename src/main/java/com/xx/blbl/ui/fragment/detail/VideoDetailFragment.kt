package com.xx.blbl.ui.fragment.detail

import android.view.View
import com.xx.blbl.R
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.model.video.VideoModel

class VideoDetailFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.view_recyclerview

    override fun initViews(root: View) {}

    companion object {
        fun newInstance(model: VideoModel) = VideoDetailFragment()

        fun newInstance(model: VideoModel, list: List<VideoModel>) = VideoDetailFragment()
    }
}
