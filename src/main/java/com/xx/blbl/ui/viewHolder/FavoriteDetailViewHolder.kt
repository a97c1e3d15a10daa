/*
 * Holds one favorites cell showing a cover, a title and the date it was favorited, with play and
 * danmaku counts only when the model carries count info. The init block hides the avatar, the
 * counters and the duration up front. bind shows or hides the counters for each row, while the
 * avatar and duration stay hidden. Clicks report the adapter position, and a focus listener, if
 * given, hears only focus gains.
 */
package com.xx.blbl.ui.viewHolder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.HistoryVideoModel
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.StringUtils

class FavoriteDetailViewHolder(
    itemView: View,
    onItemClick: OnItemClickListener,
    onFocusListener: OnFocusListener? = null
) : RecyclerView.ViewHolder(itemView) {
    val imageView = itemView.findViewById<AppCompatImageView>(R.id.cover)
    val textView = itemView.findViewById<AppCompatTextView>(R.id.name)
    val imageAvatar = itemView.findViewById<AppCompatImageView>(R.id.avatar)
    val textOwner = itemView.findViewById<AppCompatTextView>(R.id.owner)
    val textPlayCount = itemView.findViewById<AppCompatTextView>(R.id.play_count)
    val textDanmakuCount = itemView.findViewById<AppCompatTextView>(R.id.danmaku_count)
    val textDuration = itemView.findViewById<AppCompatTextView>(R.id.duration)
    val clickView = itemView.findViewById<ConstraintLayout>(R.id.clickView)
    val iconPlayCount = itemView.findViewById<AppCompatImageView>(R.id.icon_play_count)
    val iconDanmaku = itemView.findViewById<AppCompatImageView>(R.id.icon_danmaku_count)

    init {
        clickView.setOnClickListener { v ->
            onItemClick.onClick(v, bindingAdapterPosition)
        }
        // Focus losses are not forwarded, so the listener always receives hasFocus as true.
        if (onFocusListener != null) {
            clickView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    onFocusListener.onFocus(v, bindingAdapterPosition, hasFocus)
                }
            }
        }
        imageAvatar.isVisible = false
        iconPlayCount.isVisible = false
        iconDanmaku.isVisible = false
        textPlayCount.isVisible = false
        textDanmakuCount.isVisible = false
        textDuration.isVisible = false
    }

    fun bind(model: HistoryVideoModel) {
        textView.text = model.title
        // fav_time is formatted by StringUtils.genShowDate and put after the Chinese "favorited
        // at" label.
        textOwner.text = String.format("收藏于：%s", StringUtils.genShowDate(model.fav_time))
        GlideUtil.showCellImage(model.cover, imageView)
        val cnt_info = model.cnt_info
        // Both branches set visibility explicitly because a recycled holder keeps the state of its
        // previous row. Without the else branch, a row with no cnt_info would show stale counts.
        if (cnt_info != null) {
            iconPlayCount.isVisible = true
            iconDanmaku.isVisible = true
            textPlayCount.isVisible = true
            textDanmakuCount.isVisible = true
            textPlayCount.text = StringUtils.genShowCount(cnt_info.play)
            textDanmakuCount.text = StringUtils.genShowCount(cnt_info.danmaku)
        } else {
            iconPlayCount.isVisible = false
            iconDanmaku.isVisible = false
            textPlayCount.isVisible = false
            textDanmakuCount.isVisible = false
        }
    }

    companion object {
        fun newInstance(
            view: View,
            onItemClick: OnItemClickListener
        ): FavoriteDetailViewHolder {
            // No focus listener is passed, so cells made here get no focus callback.
            return FavoriteDetailViewHolder(view, onItemClick)
        }
    }
}
