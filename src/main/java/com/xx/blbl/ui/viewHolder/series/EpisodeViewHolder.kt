/*
 * Binds one cell of a horizontal strip from three kinds of model: a series episode, a related
 * video or a preview clip. The constructor gets TempManager through Koin, sizes the click area
 * from its screen width, and routes clicks to the shared listener by adapter position. Each bind
 * loads the cover through GlideUtil and sets which text views show. The video and preview binds
 * hide the position, badge and cover views.
 */
package com.xx.blbl.ui.viewHolder.series

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.VideoPvModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.util.GlideUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class EpisodeViewHolder(
    view: View,
    onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(view), KoinComponent {
    
    val imageView: AppCompatImageView = view.findViewById(R.id.image_view)
    val textPosition: AppCompatTextView = view.findViewById(R.id.text_position)
    val textTitle: AppCompatTextView = view.findViewById(R.id.text_title)
    val textBadge: AppCompatTextView = view.findViewById(R.id.text_badge)
    val iconPlay: AppCompatImageView = view.findViewById(R.id.icon_play)
    val coverView: View = view.findViewById(R.id.view_cover)
    
    init {
        val tempManager = get<TempManager>()
        val clickView = view.findViewById<View>(R.id.view_click)
        // A fifth of the screen width, so a width of 1920 px gives a click area 384 px wide.
        clickView.layoutParams.width = tempManager.screenWidth / 5
        clickView.setOnClickListener { onItemClickListener.onClick(it, bindingAdapterPosition) }
    }
    
    /**
     * Sets no visibility for coverView, textPosition or iconPlay, so they stay as the layout or an
     * earlier bind of this recycled holder left them.
     */
    fun bind(model: EpisodeModel) {
        GlideUtil.showCellImage(model.cover, imageView)
        textPosition.text = model.title
        
        // The badge shows only when badge_info exists and the badge text is non-empty. If a night
        // background color is given, it tints the wrapped filter-item background drawable.
        if (model.badge_info != null && !TextUtils.isEmpty(model.badge)) {
            textBadge.visibility = View.VISIBLE
            textBadge.text = model.badge
            // Color.parseColor throws IllegalArgumentException on a string it cannot read. The
            // catch keeps the badge text visible and leaves its background as it was.
            try {
                if (!TextUtils.isEmpty(model.badge_info?.bg_color_night)) {
                    val drawable: Drawable? = AppCompatResources.getDrawable(
                        textBadge.context,
                        R.drawable.background_filter_item
                    )
                    if (drawable != null) {
                        val wrappedDrawable = DrawableCompat.wrap(drawable)
                        DrawableCompat.setTint(
                            wrappedDrawable,
                            Color.parseColor(model.badge_info?.bg_color_night)
                        )
                        textBadge.background = wrappedDrawable
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            textBadge.visibility = View.GONE
        }
        
        if (TextUtils.isEmpty(model.long_title)) {
            textTitle.visibility = View.GONE
        } else {
            textTitle.visibility = View.VISIBLE
            textTitle.text = model.long_title
        }
    }
    
    fun bind(model: VideoModel) {
        GlideUtil.showCellImage(model.cover, imageView)
        coverView.visibility = View.GONE
        textPosition.visibility = View.GONE
        textBadge.visibility = View.GONE
        if (TextUtils.isEmpty(model.title)) {
            textTitle.visibility = View.GONE
        } else {
            textTitle.visibility = View.VISIBLE
            textTitle.text = model.title
        }
    }
    
    fun bind(model: VideoPvModel, defaultImage: String?, showPlay: Boolean) {
        // With no first_frame the fallback image is used. When that is null too, the image view
        // keeps whatever it showed before.
        if (TextUtils.isEmpty(model.first_frame)) {
            defaultImage?.let { GlideUtil.showCellImage(it, imageView) }
        } else {
            GlideUtil.showCellImage(model.first_frame, imageView)
        }
        coverView.visibility = View.GONE
        textPosition.visibility = View.GONE
        textBadge.visibility = View.GONE
        
        if (TextUtils.isEmpty(model.part)) {
            textTitle.visibility = View.GONE
        } else {
            textTitle.visibility = View.VISIBLE
            textTitle.text = model.part
        }
        
        // Of the three binds, only this one sets the play icon's visibility.
        iconPlay.visibility = if (showPlay) View.VISIBLE else View.GONE
    }
    
    companion object {
        fun newInstance(view: View, onItemClickListener: OnItemClickListener): EpisodeViewHolder {
            return EpisodeViewHolder(view, onItemClickListener)
        }
    }
}
