/*
 * Lists favorite folders. setData replaces the whole list and redraws every row. Each row is
 * inflated from the folder layout and bound from the list. A single click listener maps the
 * clicked position back to its folder and opens that folder's detail.
 */
package com.xx.blbl.ui.adapter.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.favorite.FavoriteFolderModel
import com.xx.blbl.ui.viewHolder.FavoriteFolderViewHolder
import com.xx.blbl.util.HandleClick

class FavoriteFolderAdapter: RecyclerView.Adapter<FavoriteFolderViewHolder>() {
    /**
     * Filled only by setData, and list elements are copied in, so later changes to the caller's
     * list do not reach the rows.
     */
    private val dataSource = mutableListOf<FavoriteFolderModel>()
    fun setData(list:List<FavoriteFolderModel>){
        dataSource.clear()
        dataSource.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * One instance is shared by every view holder, so pos must still index dataSource as it stands
     * when the click happens.
     */
    private val onItemClickListener = object : OnItemClickListener{
        override fun onClick(view: View?, pos: Int) {
            HandleClick.clickFavoriteFolderDetail(view?.context,dataSource[pos])
        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteFolderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.favorite_folder_layout, parent, false)
        return FavoriteFolderViewHolder.newInstance(view,onItemClickListener)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onBindViewHolder(holder: FavoriteFolderViewHolder, position: Int) {
        holder.bind(dataSource[position])
    }
}
