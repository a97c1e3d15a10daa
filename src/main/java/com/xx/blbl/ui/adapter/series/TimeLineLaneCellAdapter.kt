/*
 * Shows series timeline entries as MovieViewHolder cells on the item_newrank layout. A tap opens
 * that entry's season at its episode by passing season_id, episode_id and title to
 * HandleClick.clickSeries. setData reports every old row as removed before reporting the new rows
 * as inserted.
 */
package com.xx.blbl.ui.adapter.series

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.series.timeline.SeriesTimeLineModel
import com.xx.blbl.ui.viewHolder.MovieViewHolder
import com.xx.blbl.util.HandleClick

class TimeLineLaneCellAdapter : RecyclerView.Adapter<MovieViewHolder>() {

    private val dataSource = ArrayList<SeriesTimeLineModel>()

    private val onItemClick: OnItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            HandleClick.clickSeries(
                view?.context,
                dataSource[pos].season_id,
                dataSource[pos].episode_id,
                dataSource[pos].title
            )
        }
    }

    fun setData(list: List<SeriesTimeLineModel>) {
        // The old size must be taken before clear, because dataSource.size is 0 afterwards. For
        // example, 5 old entries and 3 new ones give rows 0 to 4 removed, then rows 0 to 2
        // inserted.
        val size =  dataSource.size
        dataSource.clear()
        notifyItemRangeRemoved(0,size)
        dataSource.addAll(list)
        notifyItemRangeInserted(0,list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        return MovieViewHolder.newInstance(
            LayoutInflater.from(parent.context).inflate(R.layout.item_newrank, parent, false),
            onItemClick
        )
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        holder.bind(dataSource[position])
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }
}
