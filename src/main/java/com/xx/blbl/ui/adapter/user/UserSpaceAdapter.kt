/*
 * Shows a user's space in a RecyclerView: a head row built from mid and name, then one
 * VideoCellViewHolder for each VideoModel in dataSource. Data index i sits at adapter position i +
 * 1 for binding, clicks and change notifications. setHead refreshes the header, setEntities
 * replaces the videos and addEntities appends more. Focus changes from any row are stored in
 * lastView and passed on to the optional onFocus listener.
 */
package com.xx.blbl.ui.adapter.user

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
import com.xx.blbl.ui.viewHolder.VideoCellViewHolder
import com.xx.blbl.ui.viewHolder.user.UserSpaceHeadViewHolder
import com.xx.blbl.util.HandleClick

import java.util.ArrayList

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

// Position 0 is the header; video items start at position 1.
class UserSpaceAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    val dataSource=ArrayList<Any>()
    var lastView: View?=null
    private val tempManager: TempManager by inject()
    var mid=""
    var name=""
    private val onItemClickListener=object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {

            // pos is an adapter position, so pos - 1 is the data index. A click on the header at
            // position 0 gives -1 and does nothing.
            if ((pos-1)in 0 until dataSource.size) {
                if (tempManager.continuationPlayType ==ContinuationPlayEnum.CurrentList.order) {
                    // pos equals the clicked data index plus one, so subList(pos, size) holds just
                    // the videos after the clicked one. For example, clicking position 3 of 10
                    // videos opens dataSource[2] and queues indices 3 to 9.
                    val entities : ArrayList<Any> = ArrayList<Any>(
                        dataSource.subList(pos, dataSource.size)
                    )
                    HandleClick.clickDetail(view?.context, dataSource[pos-1]as VideoModel, entities as List<VideoModel>)
                } else {
                    HandleClick.clickDetail(view?.context, dataSource[pos-1] as VideoModel, true)
                }

            }

        }

    }
    var onFocus: OnFocusListener?=null
    private val onFocusListener=object : OnFocusListener {
        override fun onFocus(view: View?, pos: Int, focus: Boolean) {
            this@UserSpaceAdapter.lastView=view
            this@UserSpaceAdapter.onFocus?.onFocus(view, pos, focus)
        }

    }

    fun focusLastView() {
        lastView?.requestFocus()
    }
    
    private fun clearLastView() {
        lastView=null
    }
    

    
    fun setHead(mid: String, name: String) {
        this.mid=mid
        this.name=name
        notifyItemChanged(0)
    }
    
    fun setEntities(list: List<*>) {
        // The old rows are about to be removed, so a stored view would point at a row that is
        // gone.
        clearLastView()
        val lastSize=dataSource.size
        dataSource.clear()
        // Removal starts at position 1, which leaves the header in place. On a first load lastSize
        // is 0 and nothing is removed.
        notifyItemRangeRemoved(1, lastSize)
        dataSource.addAll(list as List<Any>)
        notifyItemRangeInserted(1, dataSource.size)
    }
    
    fun addEntities(list: List<*>) {
        val lastSize=dataSource.size
        dataSource.addAll(list as List<Any>)
        // The header offset puts the first new item at lastSize + 1. For example, with 10 videos
        // loaded, 5 more land at positions 11 to 15.
        notifyItemRangeInserted(lastSize+1, list.size)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType==0) {
            val itemView=LayoutInflater.from(parent.context).inflate(R.layout.item_user_space_head_blbl, parent, false)
            UserSpaceHeadViewHolder.newInstance(itemView, onFocusListener)
        } else {
            val itemView=LayoutInflater.from(parent.context).inflate(R.layout.item_video_blbl, parent, false)
            VideoCellViewHolder.newInstance(itemView, onItemClickListener, onFocusListener)
        }
    }
    
    override fun getItemCount(): Int {
        return dataSource.size+1
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoCellViewHolder&&(position-1) in 0 until dataSource.size) {
            holder.bind(dataSource[position-1] as VideoModel)
        } else if (holder is UserSpaceHeadViewHolder){
            holder.bind(mid, name)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position==0) {
            0
        } else {
            1
        }
    }
}
