/*
 * Holds the filter rows for a series listing and passes row clicks and focus on to listeners set
 * by the owner. setData replaces the whole list. updateItemSelect stores a chosen option index on
 * one row and rebinds that row. getData returns the backing list itself, not a copy.
 */
package com.xx.blbl.ui.adapter.series

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.series.AllSeriesFilterModel
import com.xx.blbl.ui.viewHolder.series.AllSeriesFilterViewHolder

class AllSeriesFilterAdapter : RecyclerView.Adapter<AllSeriesFilterViewHolder>(){

    /**
     * Both listeners are optional. While either is null, the matching row events are dropped.
     */
    var onItemFocus : OnFocusListener? = null
    var onItemClick : OnItemClickListener? = null

    private val dataSource = arrayListOf<AllSeriesFilterModel>()

    override fun getItemCount():Int{
        return dataSource.size
    }
    override fun onBindViewHolder(holder: AllSeriesFilterViewHolder, position: Int) {
        holder.bind(dataSource[position])
    }

    fun setData(data: List<AllSeriesFilterModel>) {
        // The old size is read before clearing, since the removal notice needs it and clear sets
        // the size to 0.
        val count = dataSource.size
        dataSource.clear()
        notifyItemRangeRemoved(0, count)
        dataSource.addAll(data)
        notifyItemRangeInserted(0, data.size)
    }

    fun getData():List<AllSeriesFilterModel>{
        return dataSource
    }

    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(itemView: View?, position: Int) {
            onItemClick?.onClick(itemView, position)
        }
    }
    private val onFocusListener = object : OnFocusListener {
        override fun onFocus(itemView: View?, position: Int, hasFocus: Boolean) {
            onItemFocus?.onFocus(itemView, position, hasFocus)
        }
    }

    /**
     * Out-of-range item positions are ignored, so no row changes and no rebind happens.
     */
    fun updateItemSelect(itemPosition:Int,selectedPosition:Int){
        if(itemPosition>=0 && itemPosition < dataSource.size){
            dataSource[itemPosition].currentSelect = selectedPosition
            notifyItemChanged(itemPosition)
        }
    }

    /**
     * Returns null instead of throwing for positions outside the list.
     */
    fun getItem(position: Int): AllSeriesFilterModel? {
        return if (position < 0 || position >= dataSource.size) null else dataSource[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllSeriesFilterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_all_season_filter_list, parent, false)
        return AllSeriesFilterViewHolder.newInstance(view, onItemClickListener,onFocusListener)
    }



}
