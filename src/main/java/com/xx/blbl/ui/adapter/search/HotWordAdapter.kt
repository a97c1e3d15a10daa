/*
 * Shows a list of hot-word rows, each bound from a HotWordModel, and passes row clicks on to
 * whoever sets onItemClickListener. Rows are stored as Any and cast only when bound, so a list
 * holding any other type fails with a ClassCastException when that row is shown.
 */
package com.xx.blbl.ui.adapter.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.search.HotWordModel
import com.xx.blbl.ui.viewHolder.search.HotWordViewHolder

class HotWordAdapter : RecyclerView.Adapter<HotWordViewHolder>() {
    /**
     * This is read on each click, not when the holder is created, so it can be set or replaced
     * after rows exist. While it is null, clicks are dropped.
     */
    var onItemClickListener: OnItemClickListener? = null
    private val dataSource = mutableListOf<Any>()

    /**
     * Old rows are reported removed before new ones are reported inserted from 0; an empty list
     * inserts none.
     */
    fun setDataSource(list: List<Any>) {
        val count = dataSource.size
        dataSource.clear()
        notifyItemRangeRemoved(0, count)
        dataSource.addAll(list)
        notifyItemRangeInserted(0, dataSource.size)
    }

    /**
     * All holders share this one forwarding object, which lets them be created before
     * onItemClickListener is assigned.
     */
    private val onItemClick = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            onItemClickListener?.onClick(view, pos)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotWordViewHolder {
        return HotWordViewHolder.newInstance(LayoutInflater.from(parent.context).inflate(R.layout.search_text_item, parent, false),onItemClick)
    }

    override fun onBindViewHolder(holder: HotWordViewHolder, position: Int) {
        dataSource[position].let {
            holder.bind(it as HotWordModel)
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }
}
