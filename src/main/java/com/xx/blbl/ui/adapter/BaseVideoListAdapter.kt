/*
 * Lists VideoModel items as video cells, with BaseAdapter adding the trailing load-more row. All
 * cells share one click listener and one focus listener. The click reads the continuation setting
 * from a Koin-injected TempManager to decide whether the videos after the clicked one are handed
 * on with it. Focus is recorded in lastView for focusLastView.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.ContinuationPlayEnum
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.VideoCellViewHolder
import com.xx.blbl.util.HandleClick

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BaseVideoListAdapter : BaseAdapter(), KoinComponent {
    /**
     * Koin's inject delegate resolves this lazily, so the lookup happens on the first click rather
     * than at construction.
     */
    private val tempManager by inject<TempManager>()
    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoCellViewHolder.newInstance(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_video_cell, parent, false), onItemClickListener, onFocusListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoCellViewHolder && getItem(position) != null) {
            holder.bind(getItem(position) as VideoModel)
        }
    }

    private val onItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            (getItem(pos) as VideoModel?)?.let {
                // This branch runs only when the setting matches CurrentList and the clicked item
                // is not the last. With 5 items and pos 2, the copied sublist holds items 3 and 4.
                // A click on item 4 takes the single-video branch instead.
                if (tempManager.continuationPlayType == ContinuationPlayEnum.CurrentList.order&&pos+1<dataSource.size) {
                    HandleClick.clickDetail(view?.context, dataSource[pos] as VideoModel, ArrayList(dataSource.subList(pos + 1, dataSource.size)) as List<VideoModel>)
                } else {
                    HandleClick.clickDetail(view?.context, it, true)
                }
            }
        }
    }
    private val onFocusListener: OnFocusListener = object : OnFocusListener {
        override fun onFocus(view: View?, pos: Int, focus: Boolean) {
                lastView = view
        }
    }
}
