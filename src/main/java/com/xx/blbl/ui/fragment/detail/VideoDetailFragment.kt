/*
 * onCreate hands the video and playlist from the arguments to the adapter before any view exists,
 * and onHook later hands over the detail answer. VideoDetailAdapter draws all the sections.
 */
package com.xx.blbl.ui.fragment.detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.detail.VideoDetailModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.ui.adapter.videoDetail.VideoDetailAdapter
import java.io.Serializable

/**
 * A video's detail page: head with its buttons, parts, UGC season and related videos, from the
 * video's detail answer. The playlist it was opened with goes on to the player.
 */
class VideoDetailFragment : BaseFragment() {

    private var videoModel: VideoModel? = null
    private var playlist: List<VideoModel>? = null
    private val adapter = VideoDetailAdapter()
    /**
     * Held only between initViews and onDestroyView, so the fragment keeps no view after the view
     * is gone.
     */
    private var recyclerView: RecyclerView? = null

    override fun getLayoutId(): Int = R.layout.view_recyclerview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            videoModel = it.getSerializable("model") as? VideoModel
            // Without a "list" argument the playlist stays null.
            @Suppress("UNCHECKED_CAST")
            playlist = it.getSerializable("list") as? List<VideoModel>
        }
        // Set here so the adapter has them before the detail answer arrives.
        adapter.videoModel = videoModel
        adapter.playlist = playlist
    }

    override fun initViews(root: View) {
        recyclerView = root.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(root.context)
        recyclerView?.adapter = adapter
        loadData()
    }

    override fun onHook() {
        // Without a model nothing is requested and the page stays as it is.
        val model = videoModel ?: return
        setLoadingVisible(true)
        networkManager.getVideoDetail(model.aid, model.bvid, object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                setLoadingVisible(false)
                // Only missing data counts as an error here.
                val detail = response?.data as VideoDetailModel?
                if (detail == null) {
                    showError(response?.message)
                    return
                }
                showContent()
                adapter.setData(detail)
                // Focus moves to the list once it is filled.
                recyclerView?.requestFocus()
            }

            override fun onFailure(throwable: Throwable?) {
                setLoadingVisible(false)
                showError(throwable?.message)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
    }

    companion object {
        fun newInstance(model: VideoModel) = VideoDetailFragment().apply {
            arguments = Bundle().apply { putSerializable("model", model) }
        }

        fun newInstance(model: VideoModel, list: List<VideoModel>) = VideoDetailFragment().apply {
            arguments = Bundle().apply {
                putSerializable("model", model)
                // Copied into an ArrayList so the bundle gets a Serializable list, whatever List
                // was passed.
                putSerializable("list", ArrayList(list) as Serializable)
            }
        }
    }
}
