/*
 * Shows a titled horizontal row of extra videos. Each holder owns one EpisodeExtraAdapter, created
 * and attached along with the holder, so bind only swaps the title and hands the new list to that
 * same adapter.
 */
package com.xx.blbl.ui.viewHolder.series

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.ui.adapter.series.EpisodeExtraAdapter

class SeriesEpisodeExtraViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    
    val textTitle: AppCompatTextView = view.findViewById(R.id.text_title)
    val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    val adapter = EpisodeExtraAdapter()
    
    init {
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }
    
    fun bind(title: String, list: List<VideoModel>) {
        textTitle.text = title
        // The same adapter instance is reused across rebinds; only its data changes.
        adapter.setData(list)
    }
    
    companion object {
        fun newInstance(view: View): SeriesEpisodeExtraViewHolder {
            return SeriesEpisodeExtraViewHolder(view)
        }
    }
}
