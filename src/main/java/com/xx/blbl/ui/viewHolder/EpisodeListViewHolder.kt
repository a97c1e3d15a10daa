/*
 * Holds one row of an episode list and fills it from one of three episode model types, marking the
 * row that is playing with an icon and the selected state. Clicks report the adapter position to
 * the supplied listener. Focus changes only toggle the title's selected state.
 */
package com.xx.blbl.ui.viewHolder

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.model.series.UgcEpisodeModel
import com.xx.blbl.model.video.VideoPvModel

class EpisodeListViewHolder(
    itemView: View,
    onItemClick: OnItemClickListener,
    onFocusListener: OnFocusListener? = null
) : RecyclerView.ViewHolder(itemView) {
    val iconPlaying: AppCompatImageView = itemView.findViewById(R.id.iconPlaying)
    val textTitle: AppCompatTextView = itemView.findViewById(R.id.textTitle)
    val clickView: LinearLayoutCompat = itemView.findViewById(R.id.clickView)

    init {
        // bindingAdapterPosition is read when the click happens, not at bind time, so the position
        // stays current after items move. It can be RecyclerView.NO_POSITION if the row has been
        // detached.
        clickView.setOnClickListener { v ->
            onItemClick.onClick(v, bindingAdapterPosition)
        }
        clickView.setOnFocusChangeListener { _, hasFocus ->
            textTitle.isSelected = hasFocus
        }
    }

    fun bind(model: VideoPvModel, isPlaying: Boolean) {
        iconPlaying.isVisible = isPlaying
        textTitle.text = model.part
        clickView.isSelected = isPlaying
    }

    fun bind(model: UgcEpisodeModel, isPlaying: Boolean) {
        iconPlaying.isVisible = isPlaying
        textTitle.text = model.title
        clickView.isSelected = isPlaying
    }

    fun bind(episode: EpisodeModel, isPlaying: Boolean) {
        iconPlaying.isVisible = isPlaying
        if (TextUtils.isEmpty(episode.badge)) {
            // Rows are numbered from the adapter position plus one, so position 0 shows as "1、"
            // followed by the long title. A non-empty badge is put in parentheses before the
            // title, e.g. "2、(X)Title".
            textTitle.text = String.format("%d、%s", bindingAdapterPosition + 1, episode.long_title)
        } else {
            textTitle.text = String.format(
                "%d、(%s)%s",
                bindingAdapterPosition + 1,
                episode.badge,
                episode.long_title
            )
        }
        clickView.isSelected = isPlaying
    }

    companion object {
        /**
         * The factory never passes a focus listener.
         */
        fun newInstance(view: View, onItemClick: OnItemClickListener): EpisodeListViewHolder {
            return EpisodeListViewHolder(view, onItemClick)
        }
    }
}
