/*
 * Shows one titled horizontal row of seasons. The holder creates its own SeriesSeasonAdapter with
 * a horizontal LinearLayoutManager once, and bind swaps in the title, the season list and the
 * current season id.
 */
package com.xx.blbl.ui.viewHolder.series

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.series.SeriesModel
import com.xx.blbl.ui.adapter.series.SeriesSeasonAdapter

class SeriesLaneViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textTitle: AppCompatTextView = view.findViewById(R.id.text_title)
    val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    /**
     * One adapter per holder, reused across every bind.
     */
    val adapter = SeriesSeasonAdapter()

    init {
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    fun bind(title: String, list: List<SeriesModel>, seasonId: Long) {
        textTitle.text = title
        adapter.setData(list)
        // Set after setData, on the same adapter instance.
        adapter.currentSeasonId = seasonId
    }

    companion object {
        fun newInstance(view: View): SeriesLaneViewHolder {
            return SeriesLaneViewHolder(view)
        }
    }
}
