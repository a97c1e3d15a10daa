/*
 * Lists episodes for a season and opens an episode's detail page when its row is clicked. setData
 * swaps the whole list. changeOrder reverses the held list in place, and positiveOrder tracks
 * which way round it currently is.
 */
package com.xx.blbl.ui.adapter.series

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.ui.viewHolder.series.EpisodeViewHolder
import com.xx.blbl.util.HandleClick
import com.xx.blbl.util.ModelTransform

class EpisodeAdapter: RecyclerView.Adapter<EpisodeViewHolder>() {
    /**
     * Starts false and changes only through changeOrder. setData does not reset it, so a new list
     * appears in the given order while the flag keeps its old value.
     */
    var positiveOrder:Boolean = false
        private set
    private val dataSource = arrayListOf<EpisodeModel>()

    private val onItemClickListener = object :OnItemClickListener{
        override fun onClick(itemView: View?, position: Int) {
            if(itemView!=null){
                // Clicks do nothing unless the row sits in a MainActivity context.
                if((itemView.context) is MainActivity){
                    HandleClick.clickDetail(itemView.context,ModelTransform.episode2Video(dataSource[position]))
                }
            }
        }
    }
    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(dataSource.get(position))
    }

    fun setData(list:List<EpisodeModel>){
        // The old size is read before clearing so the removal notice covers the rows that were
        // shown.
        val count = dataSource.size
        dataSource.clear()
        notifyItemRangeRemoved(0,count)
        dataSource.addAll(list)
        notifyItemRangeInserted(0,dataSource.size)
    }

    fun changeOrder(positive:Boolean){
        // Reverses only when the flag actually flips. With [1,2,3], changeOrder(true) gives
        // [3,2,1], and a second changeOrder(true) leaves it unchanged.
        if(positive != positiveOrder){
            positiveOrder = positive
            dataSource.reverse()
            notifyItemRangeChanged(0,dataSource.size)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_season_series_episode_list, parent, false)
        return EpisodeViewHolder.newInstance(view, onItemClickListener)
    }


}
