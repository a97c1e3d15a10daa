/*
 * Fills one poster card in a RecyclerView from any of four data models: series, lane items,
 * timeline entries and search results. The constructor looks up the card's views once and wires
 * click and focus handling. Each bind overload then writes cover, title, subtitle and badge for
 * its model. Every overload loads the cover through GlideUtil, but they differ in which fields
 * they fall back on and in which views they hide. Holders are made only through the companion
 * factories, which pick whether a focus listener is attached and what cellStyle is stored.
 */
package com.xx.blbl.ui.viewHolder

import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.lane.LaneItemModel
import com.xx.blbl.model.search.SearchItemModel
import com.xx.blbl.model.series.SeriesModel
import com.xx.blbl.model.series.timeline.SeriesTimeLineModel
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.StringUtils

/**
 * The constructor is private, so callers go through newInstance; cellStyle is kept exactly as
 * passed, and is 0 unless the cellStyle factory is used.
 */
class MovieViewHolder private constructor(
    itemView: View,
    onItemClick: OnItemClickListener,
    onFocusListener: OnFocusListener?,
    val cellStyle: Int
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The inflated item layout must contain all five ids; the lookups run once per holder and are
     * reused on every rebind.
     */
    val imageView = itemView.findViewById<AppCompatImageView>(R.id.imageView)
    val textView = itemView.findViewById<AppCompatTextView>(R.id.textView)
    val textSubView = itemView.findViewById<AppCompatTextView>(R.id.textSubView)
    val textBadge = itemView.findViewById<AppCompatTextView>(R.id.textBadge)
    val clickView = itemView.findViewById<ConstraintLayout>(R.id.clickView)
    /**
     * The listeners read bindingAdapterPosition when the event fires, not at bind time, so a
     * recycled holder reports its current position.
     */
    init {
        clickView.setOnClickListener {
            onItemClick.onClick(it, bindingAdapterPosition)
        }
        // By default the title's selected state follows the card's focus.
        clickView.setOnFocusChangeListener { _, hasFocus ->
            textView.isSelected = hasFocus
        }

        // A focus listener, when given, replaces the title-selection handler above
        if (onFocusListener != null) {
            // Only gaining focus is reported. Because this handler replaces the default one, the
            // title's selected state no longer changes.
            clickView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    onFocusListener.onFocus(v, bindingAdapterPosition, hasFocus)
                }
            }
        }
    }

    /**
     * The title falls back to season_title and is hidden when both are empty; for example, a title
     * of "" with season_title "S2" shows "S2". The badge is hidden when badge_info is null or its
     * text is empty.
     */
    fun bind(model: SeriesModel) {
        GlideUtil.showPosterImage(model.cover, imageView)
        if (TextUtils.isEmpty(model.title)) {
            if (TextUtils.isEmpty(model.season_title)) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                textView.text = model.season_title
            }
        } else {
            textView.visibility = View.VISIBLE
            textView.text = model.title
        }
        textSubView.text = model.progress
        if (model.badge_info == null) {
            textBadge.visibility = View.GONE
        } else {
            if (TextUtils.isEmpty(model.badge_info!!.text)) {
                textBadge.visibility = View.GONE
            } else {
                textBadge.visibility = View.VISIBLE
                textBadge.text = model.badge_info!!.text
                // Color.parseColor throws on a colour string it cannot parse; the catch keeps the
                // badge text showing with whatever background it already had.
                try {
                    if (!TextUtils.isEmpty(model.badge_info?.bg_color_night)) {
                        // Tinting only happens when bg_color_night is non-empty; otherwise the
                        // badge's current background is left as it is.
                        var drawable =
                            AppCompatResources.getDrawable(textBadge.context, R.drawable.bg_badge)
                        if (drawable != null) {
                            // Wrapping lets DrawableCompat apply the tint across API levels before
                            // the result becomes the badge background.
                            drawable = DrawableCompat.wrap(drawable)
                            DrawableCompat.setTint(drawable, Color.parseColor(model.badge_info?.bg_color_night))
                            textBadge.background = drawable
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The subtitle prefers desc, then subTitle, and is hidden only when both are empty. The title
     * is always shown, and the badge is shown whenever badge_info is non-null, even when its text
     * is empty.
     */
    fun bind(model: LaneItemModel) {
        GlideUtil.showPosterImage(model.cover, imageView)
        textView.text = model.title
        if (TextUtils.isEmpty(model.desc)) {
            if (TextUtils.isEmpty(model.subTitle)) {
                textSubView.visibility = View.GONE
            } else {
                textSubView.text = model.subTitle
                textSubView.visibility = View.VISIBLE
            }
        } else {
            textSubView.text = model.desc
            textSubView.visibility = View.VISIBLE
        }

        if (model.badge_info == null) {
            textBadge.visibility = View.GONE
        } else {
            textBadge.visibility = View.VISIBLE
            textBadge.text = model.badge_info!!.text

            try {
                if (!TextUtils.isEmpty(model.badge_info?.bg_color_night)) {
                    var drawable =
                        AppCompatResources.getDrawable(textBadge.context, R.drawable.bg_badge)
                    if (drawable != null) {
                        drawable = DrawableCompat.wrap(drawable)
                        DrawableCompat.setTint(
                            drawable,
                            Color.parseColor(model.badge_info?.bg_color_night)
                        )
                        textBadge.background = drawable
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * The subtitle shows delay_reason when one exists, otherwise the update_episodes string filled
     * with pub_index. The badge joins weekInt2Str(dayOfWeek) and pub_time with a space. This
     * overload changes no visibility.
     */
    fun bind(model: SeriesTimeLineModel) {
        GlideUtil.showPosterImage(model.cover, imageView)
        textView.text = model.title
        if (TextUtils.isEmpty(model.delay_reason)) {
            textSubView.text = textSubView.context.getString(R.string.update_episodes, model.pub_index)
        }else{
            textSubView.text = model.delay_reason
        }
        textBadge.text = "${StringUtils.weekInt2Str(model.dayOfWeek)} ${model.pub_time}"
    }

    fun bind(model: SearchItemModel) {
        GlideUtil.showPosterImage(model.cover, imageView)
        // The title is parsed as HTML, so markup inside it shows as styled text rather than
        // literal tags.
        textView.text = Html.fromHtml(model.title)
        textSubView.text = model.desc

        // Both a null list and an empty list hide the badge; otherwise only the first badge in the
        // list is shown.
        if (model.badges == null || model.badges?.isEmpty() == true) {
            textBadge.visibility = View.GONE
        }else{
            val badge = model.badges!![0]
            textBadge.visibility = View.VISIBLE
            textBadge.text = badge.text
            try {
                if (!TextUtils.isEmpty(badge.bg_color_night)) {
                    var drawable = AppCompatResources.getDrawable(textBadge.context, R.drawable.bg_badge)
                    if (drawable != null) {
                        drawable = DrawableCompat.wrap(drawable)
                        DrawableCompat.setTint(drawable, Color.parseColor(badge.bg_color_night))
                        textBadge.background = drawable
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * The three factories differ only in their defaults: no focus listener and cellStyle 0, unless
     * the caller passes one of them.
     */
    companion object {
        fun newInstance(view: View, onItemClick: OnItemClickListener): MovieViewHolder {
            return MovieViewHolder(view, onItemClick, null, 0)
        }

        fun newInstance(
            view: View,
            onItemClick: OnItemClickListener,
            cellStyle: Int
        ): MovieViewHolder {
            return MovieViewHolder(view, onItemClick, null, cellStyle)
        }

        fun newInstance(
            view: View,
            onItemClick: OnItemClickListener,
            onFocusListener: OnFocusListener
        ): MovieViewHolder {
            return MovieViewHolder(view, onItemClick, onFocusListener, 0)
        }
    }
}
