/*
 * Shows live rooms as cells on top of BaseAdapter. Each cell gets a shared click listener, which
 * converts the clicked room with ModelTransform.liveRoom2Video and opens it through
 * HandleClick.clickDetail. Each cell also gets a shared focus listener, which records the focused
 * view in lastView.
 */
package com.xx.blbl.ui.adapter.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.live.LiveRoomItem
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.live.LiveCellViewHolder
import com.xx.blbl.util.HandleClick
import com.xx.blbl.util.ModelTransform

class LiveRoomListAdapter : BaseAdapter(){

    private val onItemClickListener  = object : OnItemClickListener{
        override fun onClick(view: View?, pos: Int) {
            // A null from getItem ends the click without navigating.
            val item = getItem(pos) as LiveRoomItem? ?: return
            HandleClick.clickDetail(view?.context,ModelTransform.liveRoom2Video(item))
        }
    }

    private val onFocusListener = object : OnFocusListener{
        // The focused room is kept, so focusLastView returns to it.
        override fun onFocus(view: View?, pos: Int, hasFocus: Boolean) {
            // Losing focus leaves lastView as it is, so it keeps the last view that had focus.
            if (hasFocus) lastView = view
        }

    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Cells use the live cell layout, which carries LiveCellViewHolder's ids.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_live_cell, parent, false)
        return LiveCellViewHolder.newInstance(view,onItemClickListener,onFocusListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is LiveCellViewHolder){
            // Null items and holders of other types are skipped, so such a cell keeps its previous
            // content.
            if (getItem(position) != null){
                holder.bind(getItem(position) as LiveRoomItem)
            }
        }
    }

}
