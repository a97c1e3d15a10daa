/*
 * Shows related videos as a horizontal list under a fixed title and opens a video's detail page
 * when one is tapped. The holder builds its RelatedVideoAdapter once and sets up layout and click
 * handling in init. After that, bind only replaces the adapter's entities.
 */
package com.xx.blbl.ui.viewHolder.videoDetail

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.ui.adapter.RelatedVideoAdapter
import com.xx.blbl.util.HandleClick

class VideoDetailRelatedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textTitle = view.findViewById<AppCompatTextView>(R.id.text_title)
    val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
    val adapter = RelatedVideoAdapter()

    init {
        // HORIZONTAL with reverseLayout false lays the items out side by side in list order.
        recyclerView.layoutManager =
            LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        adapter.keepLightTheme = false
        textTitle.text = textTitle.context.getString(R.string.video_detail_related)
        // A tap with a null view does nothing.
        adapter.onItemClick = object : OnItemClickListener {
            override fun onClick(view: View?, pos: Int) {
                view?.let {
                    // pos indexes the adapter's current dataSource, so the tapped entry comes from
                    // the list last given to bind.
                    HandleClick.clickDetail(it.context, adapter.dataSource[pos], true)
                }
            }
        }
    }

    fun bind(list: List<VideoModel>) {
        adapter.setEntities(list)
    }

    companion object {
        fun newInstance(view: View) = VideoDetailRelatedViewHolder(view)
    }
}
