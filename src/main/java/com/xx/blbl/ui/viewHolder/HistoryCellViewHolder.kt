/*
 * Draws one watch-history cell with its cover, title, a watch-progress bar, a
 * progress-over-duration or badge label, and the date it was viewed. The constructor hides the
 * avatar, play-count and danmaku views and shows the progress bar once. bind leaves those views
 * alone, so every reuse of the holder keeps that setup.
 */
package com.xx.blbl.ui.viewHolder

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.HistoryVideoModel
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.StringUtils

class HistoryCellViewHolder private constructor(
    itemView: View,
    onItemClick: OnItemClickListener,
    onFocusListener: OnFocusListener?
) :
    RecyclerView.ViewHolder(itemView) {
    val imageView: AppCompatImageView = itemView.findViewById(R.id.imageView)
    val textView: AppCompatTextView = itemView.findViewById(R.id.textView)
    val imageAvatar: AppCompatImageView = itemView.findViewById(R.id.imageAvatar)
    val imagePlayCount: AppCompatImageView = itemView.findViewById(R.id.imagePlayCount)
    val imageDanmaku: AppCompatImageView = itemView.findViewById(R.id.imageDanmaku)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    val textOwner: AppCompatTextView = itemView.findViewById(R.id.textOwner)
    val textPlayCount: AppCompatTextView = itemView.findViewById(R.id.textPlayCount)
    val textDanmakuCount: AppCompatTextView = itemView.findViewById(R.id.textDanmakuCount)
    val textDuration: AppCompatTextView = itemView.findViewById(R.id.textDuration)
    val clickView: ConstraintLayout = itemView.findViewById(R.id.clickView)

    init {
        clickView.setOnClickListener {
            onItemClick.onClick(it, bindingAdapterPosition)
        }
        imageAvatar.visibility = View.GONE
        imagePlayCount.visibility = View.GONE
        textPlayCount.visibility = View.GONE
        imageDanmaku.visibility = View.GONE
        textDanmakuCount.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        onFocusListener?.let {
            clickView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Only focus gains reach the listener, with the adapter position read at that
                    // moment.
                    onFocusListener.onFocus(v, bindingAdapterPosition, hasFocus)
                }
            }
        }
    }

    fun bind(model: HistoryVideoModel) {
        textView.text = model.title
        // max is set before progress because ProgressBar clamps progress to the current max; the
        // reverse order could cut a long watch down to the previous row's max.
        progressBar.max = model.duration.toInt()
        progressBar.progress = model.progress.toInt()
        // Live entries show their badge in place of a time; a null history also takes the else
        // branch and gets progress/duration text.
        if (model.history?.business == "live") {
            textDuration.text = model.badge
        } else {
            // Progress and duration each go through genShowTime and are joined with a slash, with
            // progress first and the total second.
            textDuration.text =
                String.format(
                    "%s/%s",
                    StringUtils.genShowTime(model.progress), StringUtils.genShowTime(model.duration)
                )
        }

        // The owner text view holds the viewed-at date, formatted by genShowDate2.
        textOwner.text = StringUtils.genShowDate2(model.view_at)
        GlideUtil.showCellImage(model.cover, imageView)
    }

    companion object {
        fun newInstance(
            view: View,
            onItemClick: OnItemClickListener,
            onFocusListener: OnFocusListener?
        ): HistoryCellViewHolder {
            return HistoryCellViewHolder(view, onItemClick, onFocusListener)
        }
    }
}
