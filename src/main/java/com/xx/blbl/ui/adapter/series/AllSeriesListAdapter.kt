/*
 * Shows series entries as movie cells on top of BaseAdapter. Every item is expected to be a
 * LaneItemModel. A click opens the series page by season id and title, passing null as the third
 * argument. Focus records the view in lastView.
 */
package com.xx.blbl.ui.adapter.series

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.lane.LaneItemModel
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.MovieViewHolder
import com.xx.blbl.util.HandleClick

class AllSeriesListAdapter : BaseAdapter(){

    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_all_series_list,parent,false)
        return MovieViewHolder.newInstance(view, onItemClickListener,onFocusListener)
    }
    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(itemView: View?, position: Int) {
            // The nullable cast lets an empty slot from getItem fall through without a click
            // action.
            val movie = getItem(position) as LaneItemModel?
            if (movie != null) {
                HandleClick.clickSeries(itemView?.context,movie.season_id,null,movie.title)
            }
        }
    }
    private val onFocusListener = object : OnFocusListener{
        override fun onFocus(itemView: View?, position: Int, hasFocus: Boolean) {
            lastView = itemView
        }
    }


    /**
     * Only MovieViewHolder holders are bound. A null item leaves the holder showing its previous
     * content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MovieViewHolder){
            val video = getItem(position)
            if(video!=null){
                holder.bind(video as LaneItemModel)
            }
        }
    }

}
