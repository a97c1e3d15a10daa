/*
 * Shows a list of SettingModel rows, inflating each from view_setting and filling it through
 * SettingViewHolder. Click and long-click reach the caller through two fixed listener objects made
 * once per adapter and handed to every holder. These objects read the public onItemClick and
 * onItemLongClick fields at event time, so callers may set or swap those fields after the holders
 * exist. setData replaces the whole list, and updateInfo edits one row in place.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.listener.OnItemLongClickListener
import com.xx.blbl.model.SettingModel
import com.xx.blbl.ui.viewHolder.SettingViewHolder

class SettingsAdapter : RecyclerView.Adapter<SettingViewHolder>() {

    var onItemClick: OnItemClickListener? = null
    var onItemLongClick: OnItemLongClickListener? = null
    private val dataSource = ArrayList<SettingModel>()
    /**
     * Returns the backing list itself as a read-only type, so it reflects later setData and
     * updateInfo changes.
     */
    val items: List<SettingModel> get() = dataSource

    fun setData(data: List<SettingModel>) {
        val count = dataSource.size
        dataSource.clear()
        // Removal is reported before the new rows are added so the adapter's counts stay
        // consistent, e.g. 5 old and 3 new rows give remove(0, 5) and then insert(0, 3).
        notifyItemRangeRemoved(0, count)
        dataSource.addAll(data)
        notifyItemRangeInserted(0, dataSource.size)
    }

    /**
     * 更新指定位置的 [SettingModel.info]，并局部刷新该 item。
     */
    fun updateInfo(position: Int, text: String) {
        // Positions outside the list, including RecyclerView.NO_POSITION (-1), are ignored.
        if (position !in dataSource.indices) return
        dataSource[position].info = text
        notifyItemChanged(position)
    }

    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(item: View?, pos: Int) {
            onItemClick?.onClick(item, pos)
        }
    }

    private val onItemLongClickListener = object : OnItemLongClickListener {
        override fun onLongClick(item: View?, pos: Int): Boolean {
            // With no callback set, the long press is reported as not consumed.
            return onItemLongClick?.onLongClick(item, pos) ?: false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_setting, parent, false)
        return SettingViewHolder.newInstance(view, onItemClickListener, onItemLongClickListener)
    }

    override fun getItemCount(): Int = dataSource.size

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        holder.bind(dataSource[position])
    }
}
