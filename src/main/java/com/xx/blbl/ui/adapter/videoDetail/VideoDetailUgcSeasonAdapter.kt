/*
 * Holds the episodes of a ugc season as related-video cards and can flip their order in place.
 * Clicks are forwarded to onItemClick with the position in the current order.
 */
package com.xx.blbl.ui.adapter.videoDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.series.UgcEpisodeModel
import com.xx.blbl.ui.viewHolder.VideoRelatedViewHolder

class VideoDetailUgcSeasonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val dataSource = ArrayList<UgcEpisodeModel>();
    var keepLightTheme = true;//创建VideoRelatedViewHolder的keepLightTheme参数
    var onItemClick: OnItemClickListener? = null;
    var positiveOrder = false
        private set;
    /**
     * Takes the list as given and leaves positiveOrder unchanged.
     */
    fun setEntities(entities: List<UgcEpisodeModel>) {
        dataSource.clear();
        dataSource.addAll(entities);
        notifyDataSetChanged();
    }

    fun changeOrder(positiveOrder: Boolean) {
        // Only a change of direction reverses the list, so two calls with the same value reverse
        // it once.
        if (positiveOrder != this.positiveOrder) {
            this.positiveOrder = positiveOrder;
            dataSource.reverse();
            notifyItemRangeChanged(0, dataSource.size);
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.view_video_related, parent, false);
        // keepLightTheme is read per holder at creation, so a later change reaches only holders
        // created afterwards.
        return VideoRelatedViewHolder.newInstance(view, keepLightTheme, onItemClickListener);
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoRelatedViewHolder) {
            holder.bind(dataSource[position]);
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size;
    }

    /**
     * onItemClick is read at click time, so it can be set after holders exist; pos indexes the
     * possibly reversed dataSource.
     */
    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            onItemClick?.onClick(view, pos);
        }

    }
}
