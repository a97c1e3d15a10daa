/*
 * Shows a titled lane of live rooms by nesting a RecyclerView with its own LiveRoomListAdapter
 * inside this row. The nested list and adapter are set up once per holder, and bind only swaps the
 * title and data.
 */
package com.xx.blbl.ui.viewHolder.live

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.model.live.LiveRoomItem
import com.xx.blbl.ui.adapter.live.LiveRoomListAdapter
import com.xx.blbl.ui.view.WrapContentGirdLayoutManager

class LiveRecommendLaneViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val textTitle: AppCompatTextView = view.findViewById(R.id.textTitle)
    val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
    /**
     * Load-more is switched off on the nested adapter, so the lane shows just the list passed to
     * bind.
     */
    val adapter: LiveRoomListAdapter = LiveRoomListAdapter().apply {
        allowLoadMore = false
    }

    init {
        recyclerView.layoutManager = WrapContentGirdLayoutManager(view.context, 4)
        recyclerView.adapter = adapter
    }

    fun bind(title: String, list: List<LiveRoomItem>?) {
        // A null or empty list hides both the title and the list, so an empty lane takes no space.
        if (list.isNullOrEmpty()) {
            textTitle.visibility = View.GONE
            recyclerView.visibility = View.GONE
        } else {
            textTitle.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            textTitle.text = title
            adapter.setData(list.toMutableList())
        }
    }

    companion object {
        fun newInstance(view: View): LiveRecommendLaneViewHolder {
            return LiveRecommendLaneViewHolder(view)
        }
    }
}
