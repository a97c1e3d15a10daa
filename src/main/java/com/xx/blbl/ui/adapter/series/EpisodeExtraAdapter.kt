/*
 * Lists extra videos for a season using the same row layout and holder as the episode list. The
 * clicked row's VideoModel goes straight to the detail page without conversion. setData replaces
 * the whole list.
 */
package com.xx.blbl.ui.adapter.series

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.ui.viewHolder.series.EpisodeViewHolder
import com.xx.blbl.util.HandleClick

class EpisodeExtraAdapter : RecyclerView.Adapter<EpisodeViewHolder>() {

    private val dataSource = arrayListOf<VideoModel>()

    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(itemView: View?, position: Int) {
            HandleClick.clickDetail(itemView?.context, dataSource[position])
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(dataSource.get(position))
    }

    fun setData(list: List<VideoModel>) {
        // The old size is read before clearing because the removal notice needs the count of rows
        // that were shown.
        val count = dataSource.size
        dataSource.clear()
        notifyItemRangeRemoved(0, count)
        dataSource.addAll(list)
        notifyItemRangeInserted(0, dataSource.size)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_season_series_episode_list, parent, false)
        return EpisodeViewHolder.newInstance(view, onItemClickListener)
    }


}
