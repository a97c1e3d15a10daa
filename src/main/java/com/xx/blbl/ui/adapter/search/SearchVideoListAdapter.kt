/*
 * Adapts search results into video cells on top of BaseAdapter. setData rewrites entries that
 * carry a room id so they open the live page, then hands the list to BaseAdapter. A click follows
 * one of two paths. When the continuation setting is the current list and later items exist, it
 * opens the detail page and queues the following results. Otherwise it goes to the generic
 * search-item handler. Focus only records the view in BaseAdapter's lastView.
 */
package com.xx.blbl.ui.adapter.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.ContinuationPlayEnum
import com.xx.blbl.model.search.SearchItemModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.VideoCellViewHolder
import com.xx.blbl.util.HandleClick
import com.xx.blbl.util.ModelTransform
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SearchVideoListAdapter: BaseAdapter(),KoinComponent {
    private val tempManager : TempManager by inject()

    override fun setData(data: List<Any>) {
        // Live rooms are shown as videos: point them at the live page and reuse the room id
        data.forEach{ it as SearchItemModel
            // A roomid of 0 marks an ordinary video, which is left untouched.
            if(it.roomid!=0L){
                it.arcurl = "https://live.bilibili.com/${it.roomid}"
                it.aid = it.roomid
                it.author = it.uname
            }
        }
        super.setData(data)
    }

    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(itemView: View?, position: Int) {
            val video = getItem(position) as SearchItemModel?
            if (video != null) {
                // With 5 results and a click on position 1, subList(2, 5) queues the three results
                // after it. A click on the last item fails the bound test and uses
                // clickSearchItem.
                if(tempManager.continuationPlayType == ContinuationPlayEnum.CurrentList.order && position+1 < getDataSize()){
                    val videoList = ArrayList(ModelTransform.search2Videos(dataSource.subList(position+1,getDataSize()).map { it as SearchItemModel }))
                    HandleClick.clickDetail(itemView?.context,ModelTransform.search2Video(video),videoList)
                }else{
                    HandleClick.clickSearchItem(itemView?.context, video)
                }
            }
        }
    }
    private val onFocusListener = object :OnFocusListener{
        override fun onFocus(itemView: View?, position: Int, hasFocus: Boolean) {
            // Stores the view whether it gained or lost focus.
            lastView = itemView
        }
    }
    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_video_list,parent,false)
        return VideoCellViewHolder.newInstance(view, onItemClickListener,onFocusListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is VideoCellViewHolder){
            val video = getItem(position)
            if(video!=null){
                holder.bind(video as SearchItemModel)
            }
        }
    }

}
