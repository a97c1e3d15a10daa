/*
 * Lists player settings as rows whose type field picks the layout: type 1 is a header showing
 * title and showValue, and any other type is a clickable setting row. Clicks from setting rows
 * pass through the fixed onItemClickListener to the replaceable onItemClick. setData replaces the
 * list, and updateSubValue changes one row's displayed value in place.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.common.PlayerSettingModel
import com.xx.blbl.ui.viewHolder.player.PlayerSettingHeadViewHolder
import com.xx.blbl.ui.viewHolder.player.PlayerSettingViewHolder

class PlayerSettingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val dataSource = arrayListOf<PlayerSettingModel>()
    var onItemClick: OnItemClickListener? = null
    /**
     * Holders keep this fixed object, so onItemClick can be set or swapped after holders exist.
     */
    val onItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, position: Int) {
            onItemClick?.onClick(view, position)
        }
    }

    fun setData(list: List<PlayerSettingModel>) {
        val oldCount = dataSource.size
        dataSource.clear()
        // Only the notify call is conditional, so an empty old list reports no removal.
        if (oldCount>0)
        notifyItemRangeRemoved(0, oldCount)
        dataSource.addAll(list)
        // After the removal the new rows are reported inserted.
        notifyItemRangeInserted(0, dataSource.size)
    }

    fun updateSubValue(position: Int, value: String) {
        // Positions at or past the end are ignored. A valid one gets its showValue replaced and
        // its row rebound.
        if (position < dataSource.size) {
            dataSource[position].showValue = value
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header rows get no click listener; only setting rows are clickable.
        return if (viewType == 1) {
            val inflate =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.player_setting_head_cell_view, parent, false)
            PlayerSettingHeadViewHolder.newInstance(inflate)
        } else {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.player_setting_cell_view, parent, false)
            PlayerSettingViewHolder.newInstance(inflate, onItemClickListener)
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlayerSettingHeadViewHolder) {
            holder.bind(dataSource[position].title, dataSource[position].showValue)
        }
        else if (holder is PlayerSettingViewHolder) {
            holder.bind(dataSource[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The model's type is used as the view type unchanged, so only 1 selects the header
        // layout.
        return dataSource[position].type
    }
}
