/*
 * Shows one settings row, a title and an info line, and passes taps and long presses on the row's
 * clickView to the listeners it was given. The listeners are wired once in init, and bind only
 * changes the text.
 */
package com.xx.blbl.ui.viewHolder

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.listener.OnItemLongClickListener
import com.xx.blbl.model.SettingModel

/**
 * 通用设置项 ViewHolder
 */
class SettingViewHolder(
    view: View,
    onItemClickListener: OnItemClickListener,
    onItemLongClickListener: OnItemLongClickListener
) : RecyclerView.ViewHolder(view) {

    val textTitle: AppCompatTextView = view.findViewById(R.id.textTitle)
    val textSub: AppCompatTextView = view.findViewById(R.id.textSubView)

    init {
        val clickView: View = view.findViewById(R.id.clickView)
        // The position is read when the event fires, so it matches the row's current adapter
        // position.
        clickView.setOnClickListener {
            onItemClickListener.onClick(it, bindingAdapterPosition)
        }
        // The long-click listener's return value is handed back to the view, so it decides whether
        // the long press is consumed.
        clickView.setOnLongClickListener {
            onItemLongClickListener.onLongClick(it, bindingAdapterPosition)
        }
    }

    fun bind(model: SettingModel) {
        textTitle.text = model.title
        textSub.text = model.info
    }

    companion object {
        fun newInstance(
            view: View,
            onItemClickListener: OnItemClickListener,
            onItemLongClickListener: OnItemLongClickListener
        ): SettingViewHolder {
            return SettingViewHolder(view, onItemClickListener, onItemLongClickListener)
        }
    }
}
