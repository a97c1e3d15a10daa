/*
 * Shows one row of the recent-search list: a title, an optional icon and a clickable container
 * that reports clicks with the row's adapter position. Each bind stores the keyword on the
 * container's tag, which is the view handed to the click listener, and picks the icon and its
 * visibility from hot_id.
 */
package com.xx.blbl.ui.viewHolder.search

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.search.HotWordModel

class SearchRecentlyViewHolder(view: View, onItemClick: OnItemClickListener) :
    RecyclerView.ViewHolder(view) {

    val imageIcon: AppCompatImageView = view.findViewById(R.id.imageIcon)
    val textTitle: AppCompatTextView = view.findViewById(R.id.textTitle)
    val clickView: LinearLayoutCompat = view.findViewById(R.id.itemViewClick)

    companion object {
        fun newInstance(
            view: View,
            onItemClick: OnItemClickListener
        ): SearchRecentlyViewHolder {
            return SearchRecentlyViewHolder(view, onItemClick)
        }
    }

    init {
        // bindingAdapterPosition is read when the click happens, not when the holder is built, so
        // a recycled holder reports the row it shows now.
        clickView.setOnClickListener { v ->
            onItemClick.onClick(v, bindingAdapterPosition)
        }
        clickView.setOnFocusChangeListener { _, hasFocus ->
            textTitle.isSelected = hasFocus
        }
    }

    fun bind(model: HotWordModel) {
        clickView.tag = model.keyword
        textTitle.text = model.show_name
        // "-1" marks a history entry, "0" an entry without icon, anything else a hot word
        when (model.hot_id) {
            "-1" -> {
                imageIcon.visibility = View.VISIBLE
                imageIcon.setImageResource(R.drawable.icon_search_history)

            }

            "0" -> {
                imageIcon.visibility = View.GONE
                imageIcon.setImageResource(R.drawable.icon_search_history)
            }

            else -> {
                // Any other hot_id shows the hot-word icon; visibility is set in every branch
                // because a recycled holder keeps the previous row's icon state.
                imageIcon.visibility = View.VISIBLE
                imageIcon.setImageResource(R.drawable.icon_search_hot_word)
            }
        }
    }

}
