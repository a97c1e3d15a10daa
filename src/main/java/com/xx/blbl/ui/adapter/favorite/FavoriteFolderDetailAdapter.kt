/*
 * Shows the videos of one favorite folder, with the items held by BaseAdapter and read through
 * getItem and dataSource. A click opens the video as a history entry. When the continuation
 * setting is the current list, the videos after it are passed as well, so playback can carry on
 * through the folder.
 */
package com.xx.blbl.ui.adapter.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.ContinuationPlayEnum
import com.xx.blbl.model.video.HistoryVideoModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.FavoriteDetailViewHolder
import com.xx.blbl.util.HandleClick
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FavoriteFolderDetailAdapter: BaseAdapter(), KoinComponent{
    /**
     * Resolved lazily through Koin, and its continuationPlayType is read again on every click.
     */
    private val tempManager:TempManager by inject()


    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.favorite_detail_layout, parent, false)
        return FavoriteDetailViewHolder.newInstance(view,onItemClickListener)
    }

    private val onItemClickListener = object : OnItemClickListener{
        override fun onClick(view: View?, pos: Int) {
            // A null item ends the click before any navigation.
            val video = getItem(pos) as HistoryVideoModel? ?: return
            // When continuing within the current list, pass the following items as the play queue
            if(tempManager.continuationPlayType == ContinuationPlayEnum.CurrentList.order && pos+1 < dataSource.size){
                // With five items and a click at pos 1, the queue holds items 2 to 4. A click at
                // pos 4 has no followers and goes to the else branch. Every following item is cast
                // to HistoryVideoModel.
                val list = dataSource.subList(pos+1,dataSource.size).map { it as HistoryVideoModel }.toMutableList()
                HandleClick.clickHistory(view?.context,dataSource[pos] as HistoryVideoModel,list)
            }else{
                HandleClick.clickHistory(view?.context,video)
            }
        }

    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is FavoriteDetailViewHolder){
            // Null items and holders of other types are left unbound, so the holder keeps whatever
            // it showed before.
            if (getItem(position) != null){
                holder.bind(getItem(position) as HistoryVideoModel)
            }
        }
    }
}
