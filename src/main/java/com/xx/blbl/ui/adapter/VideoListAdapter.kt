/*
 * Shows VideoModel items in video cells and decides, on click, what to pass to
 * HandleClick.clickDetail. When TempManager's continuationPlayType equals
 * ContinuationPlayEnum.CurrentList.order and later items exist, it passes the videos after the
 * clicked one as a list. In every other case it passes only the clicked video with inList = true.
 * Focus events store the focused cell in lastView, and focusLastView can later restore focus to
 * it. setEntities and clearAll drop that reference because the old cells no longer match the data.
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
import com.xx.blbl.ui.viewHolder.VideoCellViewHolder
import com.xx.blbl.util.HandleClick

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VideoListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    private var lastView: View? = null
    val dataSource = ArrayList<VideoModel>()

    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(item: View?, pos: Int) {
            // Rejects stale positions such as RecyclerView.NO_POSITION (-1) before indexing.
            if (pos in dataSource.indices) {
                when (tempManager.continuationPlayType) {
                    ContinuationPlayEnum.CurrentList.order -> {
                        // Pass the rest of the list so playback can continue through it
                        if (pos + 1 < dataSource.size) {
                            // subList is a view over dataSource, so it is copied into a new
                            // ArrayList and later list changes don't alter what was passed.
                            HandleClick.clickDetail(
                                context = item?.context,
                                model = dataSource[pos],
                                list = ArrayList(dataSource.subList(pos + 1, dataSource.size))
                            )
                        } else {
                            HandleClick.clickDetail(
                                context = item?.context,
                                model = dataSource[pos],
                                inList = true
                            )
                        }
                    }

                    else -> {
                        HandleClick.clickDetail(
                            context = item?.context,
                            model = dataSource[pos],
                            inList = true
                        )
                    }
                }
            }
        }
    }

    private val onFocusListener = object : OnFocusListener {
        override fun onFocus(item: View?, pos: Int, isFocus: Boolean) {
            setLastView(item)
        }
    }

    /**
     * Resolved lazily through Koin on first access, which is the first click, so TempManager must
     * be registered by then.
     */
    private val tempManager: TempManager by inject()

    fun setLastView(lastView: View?) {
        this.lastView = lastView
    }

    fun focusLastView() {
        // Does nothing if no cell has been recorded or it was cleared.
        lastView?.requestFocus()
    }

    fun clearLastView() {
        lastView = null
    }

    fun setEntities(list: List<VideoModel>) {
        // Old cells are about to be removed, so the stored focus target is discarded.
        clearLastView()
        val count = dataSource.size
        dataSource.clear()
        notifyItemRangeRemoved(0, count)
        dataSource.addAll(list)
        notifyItemRangeInserted(0, dataSource.size)
    }

    fun addEntities(list: List<VideoModel>) {
        val count = dataSource.size
        dataSource.addAll(list)
        // New rows start at the old size, e.g. 10 existing plus 4 added notify positions 10 to 13.
        notifyItemRangeInserted(count, list.size)
    }

    fun clearAll() {
        // Cleared for the same reason as in setEntities, before the rows are removed.
        clearLastView()
        val count = dataSource.size
        dataSource.clear()
        notifyItemRangeRemoved(0, count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_video, parent, false)
        return VideoCellViewHolder.newInstance(
            view = view,
            onItemClick = onItemClickListener,
            onFocusListener = onFocusListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoCellViewHolder) {
            holder.bind(dataSource[position])
        }
    }

    override fun getItemCount(): Int = dataSource.size
}
