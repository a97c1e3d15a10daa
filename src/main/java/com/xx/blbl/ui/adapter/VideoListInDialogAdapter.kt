/*
 * Lists VideoModel items inside a dialog using small-title video cells. It reports the chosen
 * video to an UploaderDetailDialog.OnVideoSelected callback. currentFocusItem names the adapter
 * position that should take focus. Each time a cell attaches to the window, a 200 ms delayed check
 * focuses it if it still sits at that position. setEntities replaces the list and addEntities
 * appends, using the same remove-then-insert notifications as the other list adapters.
 */
package com.xx.blbl.ui.adapter

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.ui.dialog.UploaderDetailDialog
import com.xx.blbl.ui.viewHolder.VideoCellViewHolder

class VideoListInDialogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onItemClick: UploaderDetailDialog.OnVideoSelected? = null
    val dataSource = ArrayList<VideoModel>()
    /**
     * Starts at 0, so the first cell takes focus when it attaches unless a caller changes this.
     */
    var currentFocusItem = 0

    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(item: View?, pos: Int) {
            // Clicks are ignored while no callback is set.
            onItemClick?.onVideoSelected(dataSource[pos])
        }
    }

    fun setEntities(list: List<VideoModel>) {
        val count = dataSource.size
        dataSource.clear()
        notifyItemRangeRemoved(0, count)
        dataSource.addAll(list)
        notifyItemRangeInserted(0, dataSource.size)
    }

    fun addEntities(list: List<VideoModel>) {
        val count = dataSource.size
        dataSource.addAll(list)
        // Insertion is reported from the old end, e.g. 8 existing plus 2 added notify positions 8
        // and 9.
        notifyItemRangeInserted(count, list.size)
    }

    /**
     * Returns the live backing list, not a copy.
     */
    val entities: List<VideoModel> get() = dataSource

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_video, parent, false)
        return VideoCellViewHolder.newInstance(
            view = view,
            onItemClick = onItemClickListener,
            smallTitle = true
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoCellViewHolder) {
            holder.bind(dataSource[position])
        }
    }

    override fun getItemCount(): Int = dataSource.size

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Delay so the cell is laid out before it takes focus
        Handler(Looper.getMainLooper()).postDelayed({
            // The position is read again after the delay because the holder may have been rebound
            // or detached meanwhile. NO_POSITION (-1) never equals a non-negative
            // currentFocusItem.
            if (holder.bindingAdapterPosition == currentFocusItem && holder is VideoCellViewHolder) {
                holder.focusCell()
            }
        }, 200)
    }
}
