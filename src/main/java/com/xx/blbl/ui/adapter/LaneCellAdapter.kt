/*
 * Shows LaneItemModel cells with the movie cell layout. setData replaces all items and redraws the
 * whole list. A click opens the item through HandleClick.clickSeries. Each holder receives
 * cellStyle when it is created.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.lane.LaneItemModel
import com.xx.blbl.ui.viewHolder.MovieViewHolder
import com.xx.blbl.util.HandleClick

class LaneCellAdapter : RecyclerView.Adapter<MovieViewHolder>() {
    val dataSource: ArrayList<LaneItemModel> = arrayListOf()
    /**
     * Read only in onCreateViewHolder, so a change affects only holders created afterwards;
     * existing ones keep their style.
     */
    var cellStyle = 0
    val onItemClick = object : OnItemClickListener {
        override fun onClick(view: View?, position: Int) {
            // Indexes dataSource directly with the position the holder reports.
            HandleClick.clickSeries(view?.context, dataSource[position])
        }
    }

    fun setData(list: List<LaneItemModel>) {
        dataSource.clear()
        dataSource.addAll(list)
        // The whole list is redrawn rather than reporting ranges.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.movie_cell_view, parent, false)
        return MovieViewHolder.newInstance(inflate, onItemClick, cellStyle)
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        holder.bind(dataSource[position])
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }
}
