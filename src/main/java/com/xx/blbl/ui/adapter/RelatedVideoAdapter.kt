/*
 * Shows related VideoModel items. setEntities and clearAll replace or empty the list with a full
 * redraw. Holder clicks go through the fixed onItemClickListener to whatever onItemClick is set at
 * that moment.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.ui.viewHolder.VideoRelatedViewHolder

class RelatedVideoAdapter : RecyclerView.Adapter<VideoRelatedViewHolder>() {
    val dataSource : ArrayList<VideoModel> = arrayListOf()
    var onItemClick: OnItemClickListener? = null
    /**
     * Passed only when holders are created, so a change does not reach holders that already exist.
     */
    var keepLightTheme = true
    fun setEntities(list: List<VideoModel>) {
        dataSource.clear()
        dataSource.addAll(list)
        notifyDataSetChanged()
    }
    /**
     * Holders keep this forwarding object, so onItemClick can be set or replaced after rows are
     * created.
     */
    val onItemClickListener = object : OnItemClickListener{
        override fun onClick(view: View?, position: Int) {
            onItemClick?.onClick(view,position)
        }
    }

    fun clearAll() {
        dataSource.clear()
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoRelatedViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.view_video_related, parent, false)
        return VideoRelatedViewHolder.newInstance(inflate, keepLightTheme, onItemClickListener)
    }

    override fun onBindViewHolder(holder: VideoRelatedViewHolder, position: Int) {
        holder.bind(dataSource[position])
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }
}
