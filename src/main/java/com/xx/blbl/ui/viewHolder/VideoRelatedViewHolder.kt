/*
 * Shows one related video in a horizontal strip, with each cell sized to a fifth of the screen
 * width taken from TempManager, which Koin resolves at construction. Clicks report the adapter
 * position read at click time. An optional light mode sets fixed text and avatar tint colours
 * once, in init. Episode models are shown by handing their wrapped video model to the same bind
 * used for plain videos.
 */
package com.xx.blbl.ui.viewHolder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.series.UgcEpisodeModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.StringUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class VideoRelatedViewHolder(
    itemView: View,
    keepLight: Boolean,
    onItemClick: OnItemClickListener) : RecyclerView.ViewHolder(itemView) , KoinComponent {
    val imageView = itemView.findViewById<AppCompatImageView>(R.id.item_image)
    val textView = itemView.findViewById<AppCompatTextView>(R.id.item_text)
    val imageAvatar = itemView.findViewById<AppCompatImageView>(R.id.item_avatar)
    val textOwner = itemView.findViewById<AppCompatTextView>(R.id.item_owner)
    val textPlayCount = itemView.findViewById<AppCompatTextView>(R.id.item_play_count)
    val textDanmakuCount = itemView.findViewById<AppCompatTextView>(R.id.item_danmaku_count)
    val textDuration = itemView.findViewById<AppCompatTextView>(R.id.item_duration)
    val clickView = itemView.findViewById<ConstraintLayout>(R.id.click_view)
    init {
        clickView.setOnClickListener {
            onItemClick.onClick(it, bindingAdapterPosition)
        }
        // TempManager comes from Koin when the holder is built; with screenWidth 1920, each cell
        // is 384 px wide, and integer division drops any remainder.
        val tempManager = get<TempManager>()
        // Each related cell takes a fifth of the screen width
        clickView.layoutParams.width = (tempManager.screenWidth / 5)
        // These colours are set only here and no bind changes them, so they last for the life of
        // the holder.
        if(keepLight) {
            textView.setTextColor(ContextCompat.getColor(itemView.context, R.color.bili_text2))
            textOwner.setTextColor(ContextCompat.getColor(itemView.context, R.color.bili_color_text_dark))
            imageAvatar.setColorFilter(ContextCompat.getColor(itemView.context, R.color.bili_color_text_dark))
        }
    }
    fun bind(
        model: VideoModel
    ) {
        textDuration.text = StringUtils.genShowTime(model.duration)
        // With no owner, the avatar is hidden and only the publish date is shown.
        model.owner?.let {
            textOwner.text = "%s · %s".format(it.name, StringUtils.genShowDate(model.pubdate))
            imageAvatar.visibility = View.VISIBLE
        }?: let {
            imageAvatar.visibility = View.GONE
            textOwner.text = StringUtils.genShowDate(model.pubdate)
        }
        // A null stat leaves both count texts as they were.
        model.stat?.let {
            textPlayCount.text = StringUtils.genShowCount(it.view)
            textDanmakuCount.text = StringUtils.genShowCount(it.danmaku)
        }
        // Bangumi entries use their long title and cover instead of the video's own title and pic.
        model.bangumi?.let {
            textView.text = it.long_title
            GlideUtil.showCellImage(it.cover, imageView)
        }?: let {
            GlideUtil.showCellImage(model.pic, imageView)
            textView.text = model.title
        }
    }
    fun bind(
        model: UgcEpisodeModel
    ) {
        // An episode with a null arc writes nothing, so the cell keeps its earlier content.
        model.arc?.let {
            bind(it)
        }
    }
    companion object {
        /**
         * The factory passes its arguments straight to the constructor.
         */
        fun newInstance(view: View, keepLight: Boolean, onItemClick: OnItemClickListener)
                = VideoRelatedViewHolder(view, keepLight, onItemClick)
    }
}
