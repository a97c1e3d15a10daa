/*
 * Binds one row of the video detail list: a fixed title above a horizontal list run by a
 * VideoDetailPageAdapter that the holder creates. Callers pass the current video and an optional
 * playlist into adapter fields, and pass the items through bind.
 */
package com.xx.blbl.ui.viewHolder.videoDetail

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.VideoPvModel
import com.xx.blbl.ui.adapter.videoDetail.VideoDetailPageAdapter

class VideoDetailPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textTitle = view.findViewById<AppCompatTextView>(R.id.text_title)
    val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
    val adapter = VideoDetailPageAdapter()

    init {
        recyclerView.layoutManager =
            LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        textTitle.text = textTitle.context.getString(R.string.video_detail_replica)
    }

    /**
     * Like setPlaylist, this only assigns an adapter field and does not call setData, so the items
     * change only through bind.
     */
    fun setModel(model: VideoModel) {
        adapter.videoModel = model
    }

    fun setPlaylist(playlist: List<VideoModel>?) {
        adapter.playlist = playlist
    }

    fun bind(list: List<VideoPvModel>) {
        adapter.setData(list)
    }

    companion object {
        fun newInstance(view: View) = VideoDetailPageViewHolder(view)
    }
}
