/*
 * Shows the recent-search list, with each row bound from a HotWordModel. A tap on a row becomes a
 * search for that row's keyword through onSearchImplementation. Rows are stored as Any and cast
 * both when bound and when tapped.
 */
package com.xx.blbl.ui.adapter.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.listener.OnSearchImplementation
import com.xx.blbl.model.search.HotWordModel
import com.xx.blbl.ui.viewHolder.search.SearchRecentlyViewHolder

class SearchRecentlyAdapter : RecyclerView.Adapter<SearchRecentlyViewHolder>() {
    /**
     * While this is null, taps on rows do nothing.
     */
    var onSearchImplementation: OnSearchImplementation? = null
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
     * dataSource is read when the tap happens, not when the row was bound, so pos must be a valid
     * index into the current list.
     */
    private val onItemClick = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            onSearchImplementation?.onSearch((dataSource[pos] as HotWordModel).keyword)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRecentlyViewHolder {
        return SearchRecentlyViewHolder.newInstance(LayoutInflater.from(parent.context).inflate(R.layout.search_text_recently_item, parent, false),onItemClick)
    }

    /**
     * Any element that is not a HotWordModel throws here when its row is shown.
     */
    override fun onBindViewHolder(holder: SearchRecentlyViewHolder, position: Int) {
        dataSource[position].let {
            holder.bind(it as HotWordModel)
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }
}
