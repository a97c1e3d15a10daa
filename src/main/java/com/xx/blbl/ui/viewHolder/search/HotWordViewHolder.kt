/*
 * Binds one keyword row, either a ranked hot word or a search suggestion, into a title text and a
 * clickable container. Clicks go to the given listener with the row's current adapter position,
 * and each bind leaves the keyword on the container's tag, which is the view handed to the
 * listener.
 */
package com.xx.blbl.ui.viewHolder.search

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.search.HotWordModel
import com.xx.blbl.model.search.SearchSuggestModel

class HotWordViewHolder(view: View, onItemClick: OnItemClickListener) :
    RecyclerView.ViewHolder(view) {
    val textTitle: AppCompatTextView = view.findViewById(R.id.textTitle)
    val clickView: LinearLayoutCompat = view.findViewById(R.id.itemViewClick)

    companion object {
        fun newInstance(
            view: View,
            onItemClick: OnItemClickListener
        ): HotWordViewHolder {
            return HotWordViewHolder(view, onItemClick)
        }
    }

    init {
        clickView.setOnClickListener { v ->
            onItemClick.onClick(v, bindingAdapterPosition)
        }
        clickView.setOnFocusChangeListener { _, hasFocus ->
            textTitle.isSelected = hasFocus
        }
    }

    fun bind(model: HotWordModel) {
        clickView.tag = model.keyword
        // With pos 3 and show_name "abc" the title reads "3、abc"; %d needs pos to be an integer
        // value.
        textTitle.text = String.format("%d、%s", model.pos, model.show_name)
    }

    fun bind(model: SearchSuggestModel) {
        clickView.tag = model.value
        textTitle.text = model.name
    }
}
