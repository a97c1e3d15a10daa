/*
 * Shows the videos of a favorite folder as list cells and starts playback when one is tapped.
 * Binding puts each item's title, favorited time and cover into a HistoryViewHolder, and every
 * holder shares one click listener. On a click, the player setting decides the path: the tapped
 * video is queued with the items after it through PlaybackUtils.playWithList, or a single
 * VideoPlayerFragment opens with the item's progress.
 */
package com.xx.blbl.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import mapper.VideoModelMapper

import com.xx.blbl.R
import com.xx.blbl.model.ContinuationPlayEnum
import com.xx.blbl.model.video.HistoryVideoModel
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.util.GlideUtil

import listener.OnItemClickListener

import settings.PlayerSettings

import util.PlaybackUtils

import base.BaseListAdapter

import kotlin.LazyThreadSafetyMode

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import player.VideoPlayerFragment

import viewholder.HistoryViewHolder

class FavoriteFolderDetailAdapter : BaseListAdapter<HistoryVideoModel>(), KoinComponent {
    /**
     * PlayerSettings is resolved from Koin on the first click and reused after that.
     */
    private val settingsLazy = inject<PlayerSettings>(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            val item = getItemOrNull(position)
            if (item != null) {
                val settings = settingsLazy.value
                // In list play mode the following items are queued after the clicked one
                if (settings.playMode == ContinuationPlayEnum.CurrentList.order) {
                    // Example: with 5 items, tapping position 1 queues positions 2 to 4, while
                    // tapping position 4 gives next = 5 and falls through to single playback.
                    val next = position + 1
                    if (next < items.size) {
                        // Copying the subList gives the queue its own list instead of a view into
                        // the adapter's items.
                        val videoList = ArrayList(items.subList(next, items.size))
                        PlaybackUtils.playWithList(view?.getContext(), items[position], videoList)
                        return
                    }
                }
                val context = view?.getContext()
                // Only a MainActivity context can show the player, so any other context makes the
                // click do nothing.
                if (context is MainActivity) {
                    val videoModel = VideoModelMapper.toVideoModel(item)
                    // The progress is scaled by 1000 before it is stored, so 90 becomes 90000.
                    val progress = item.progress * 1000L
                    val fragment = VideoPlayerFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("model", videoModel)
                    bundle.putLong("progress", progress)
                    fragment.arguments = bundle
                    context.showFragment(fragment, "videoPlayer")
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of another type, or positions with no item, are left unbound.
        if (holder is HistoryViewHolder && getItemOrNull(position) != null) {
            val item = getItemOrNull(position)!!
            holder.titleView.text = item.title
            holder.infoView.text = String.format("收藏于：%s", PlaybackUtils.formatTime(item.fav_time))
            GlideUtil.showCellImage(item.cover, holder.imageView)
        }
    }

    /**
     * Each holder gets the same listener, which looks up its item by the clicked position.
     */
    override fun onCreateViewHolder(parent: RecyclerView): RecyclerView.ViewHolder {
        return HistoryViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false),
            itemClickListener
        )
    }
}
