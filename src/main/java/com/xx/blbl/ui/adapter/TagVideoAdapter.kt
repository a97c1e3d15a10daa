/*
 * Shows ChannelVideoModel items held by BaseAdapter as video cells built from view_video. On a
 * click it looks up the item at that position and converts it with
 * ModelTransform.channelModel2VideoModel. It then hands the result to HandleClick.clickDetail with
 * inList = true. Focus events store the affected cell in lastView. The casts in click and bind
 * require every stored item to be a ChannelVideoModel.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.channel.ChannelVideoModel
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.VideoCellViewHolder
import com.xx.blbl.util.HandleClick
import com.xx.blbl.util.ModelTransform

class TagVideoAdapter : BaseAdapter() {
    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(item: View?, pos: Int) {
            (getItem(pos) as ChannelVideoModel?)?.let {
                HandleClick.clickDetail(
                    context = item?.context,
                    model = ModelTransform.channelModel2VideoModel(it),
                    inList = true
                )
            }
        }
    }
    private val onFocusListener = object : OnFocusListener {
        override fun onFocus(item: View?, pos: Int, isFocus: Boolean) {
            // isFocus is not checked, so lastView holds the last cell whose focus changed.
            lastView = item
        }
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_video, parent, false)
        return VideoCellViewHolder.newInstance(
            view = view,
            onItemClick = onItemClickListener,
            onFocusListener = onFocusListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoCellViewHolder) {
            // A null item skips binding for this position.
            getItem(position)?.let { item -> holder.bind(item as ChannelVideoModel) }
        }
    }
}
