/*
 * Shows VideoPvModel parts in the shared episode row layout and marks the part at index selected.
 * While binding, the marked row's clickable view is kept in playingView for focusPlaying. A click
 * is passed to onItemClick and then becomes the new selection, the same way setSelect moves it.
 * Only the previous and the new row are notified.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.VideoPvModel
import com.xx.blbl.ui.viewHolder.EpisodeListViewHolder

class ChoosePvAdapter : RecyclerView.Adapter<EpisodeListViewHolder>() {
    var onItemClick: OnItemClickListener? = null
    val dataSource = ArrayList<Any>()
    var selected = 0
    var playingView: View? = null
    fun focusPlaying() {
        playingView?.requestFocus()
    }
    fun setData(data: List<Any>) {
        // A full reload rebinds every row, so the stored view from the old list is dropped. The
        // selected index is kept as it is.
        playingView = null
        dataSource.clear()
        dataSource.addAll(data)
        notifyDataSetChanged()
    }

    fun setSelect(pos: Int) {
        val lastPos = selected
        selected = pos
        notifyItemChanged(lastPos)
        notifyItemChanged(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeListViewHolder {
        return EpisodeListViewHolder.newInstance(LayoutInflater.from(parent.context).inflate(R.layout.layout_episode, parent, false), onItemClickListener)
    }

    override fun onBindViewHolder(holder: EpisodeListViewHolder, position: Int) {
        holder.bind(dataSource[position] as VideoPvModel, selected == position)
        if (selected == position) {
            playingView = holder.clickView
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    val onItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            onItemClick?.onClick(view, pos)
            // The old index is read only after onItemClick has run, so the listener still sees the
            // previous value of selected.
            val lastPos = selected
            selected = pos
            notifyItemChanged(lastPos)
            notifyItemChanged(pos)
        }

    }
}
