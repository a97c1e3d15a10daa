/*
 * Lists lanes with two row kinds. getItemViewType returns 1 when a LaneInfoModel carries a
 * timelineDay, and onCreateVH inflates a timeline view for that type. Other rows take
 * BaseAdapter's type and get the boxing layout with a LaneViewHolder. onBindViewHolder feeds each
 * holder kind from the same item.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.lane.LaneInfoModel
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.LaneViewHolder
import com.xx.blbl.ui.viewHolder.series.SeriesTimeLineViewHolder

class LaneAdapter : BaseAdapter() {

    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than 1, including whatever the base class returns, gets a
        // LaneViewHolder.
        return if (viewType == 1) {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.series_timeline_view, parent, false)
            SeriesTimeLineViewHolder.newInstance(inflate)
        }
        else {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.boxing_layout, parent, false)
            LaneViewHolder.newInstance(inflate)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LaneViewHolder) {
            getItem(position) ?: return
            holder.bind(getItem(position) as LaneInfoModel)
        }
        // timelineDay is checked again before binding, so a timeline holder whose item lacks one
        // is left as it was.
        if (holder is SeriesTimeLineViewHolder && getItem(position) != null && (getItem(
                position
            ) as LaneInfoModel).timelineDay != null) {
            holder.bind((getItem(position) as LaneInfoModel).timelineDay!!)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null item also falls through to the base type.
        val lane = getItem(position) as LaneInfoModel?
        if (lane?.timelineDay != null) return 1
        return super.getItemViewType(position)
    }
}
