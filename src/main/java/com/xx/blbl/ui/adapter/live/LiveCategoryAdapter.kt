/*
 * Lists live area categories and opens a category's detail page on click. For each of id, parent
 * id and display name, the click listener prefers the area_v2 field or name when it is set and
 * falls back otherwise, then passes the three values to HandleClick. setData swaps the whole list,
 * reporting a range removal followed by a range insertion.
 */
package com.xx.blbl.ui.adapter.live

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.live.LiveAreaCategory
import com.xx.blbl.ui.viewHolder.live.LiveCategoryViewHolder
import com.xx.blbl.util.HandleClick

class LiveCategoryAdapter:RecyclerView.Adapter<LiveCategoryViewHolder>() {

    private val dataSource = mutableListOf<com.xx.blbl.model.live.LiveAreaCategory>()

    private val onItemClickListener = object : OnItemClickListener{
        override fun onClick(view: View?, pos: Int) {
            // For example, id 5 with area_v2_id 0 gives 5, while area_v2_id 12 gives 12 whatever
            // id holds.
            var id = dataSource[pos].id
            if (dataSource[pos].area_v2_id != 0L){
                id = dataSource[pos].area_v2_id
            }
            // The same rule applies here: a nonzero area_v2_parent_id replaces parent_id.
            var parentId = dataSource[pos].parent_id
            if (dataSource[pos].area_v2_parent_id != 0L){
               parentId =  dataSource[pos].area_v2_parent_id
            }
            // A null or empty name leaves title as the name that is shown.
            var name = dataSource[pos].title
            if (!TextUtils.isEmpty(dataSource[pos].name)){
                name = dataSource[pos].name
            }
            HandleClick.clickLiveCategoryDetail(view?.context,id,parentId,name)
        }
    }

    fun setData(list:List<com.xx.blbl.model.live.LiveAreaCategory>){
        // The old size has to be read before clear, so the removal covers exactly the rows that
        // were shown. The removal is also reported before the new rows are inserted at position 0.
        val beforeSize = dataSource.size
        dataSource.clear()
        notifyItemRangeRemoved(0,beforeSize)
        dataSource.addAll(list)
        notifyItemRangeInserted(0,dataSource.size)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveCategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.live_category_layout, parent, false)
        return LiveCategoryViewHolder.newInstance(view,onItemClickListener)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onBindViewHolder(
        holder: LiveCategoryViewHolder,
        position: Int
    ) {
       holder.bind(dataSource[position])
    }
}
