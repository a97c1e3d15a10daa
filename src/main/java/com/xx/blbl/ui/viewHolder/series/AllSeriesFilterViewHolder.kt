/*
 * Binds one filter cell: an icon plus a label showing either the filter's name or one of its
 * options. The constructor sends clicks and focus on the inner click view to the shared listeners
 * and resolves two theme colors once. bind then picks the label text and tints both icon and label
 * with one of those colors.
 */
package com.xx.blbl.ui.viewHolder.series

import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.series.AllSeriesFilterModel

class AllSeriesFilterViewHolder(
    view: View,
    onItemClickListener: OnItemClickListener,
    onItemFocusListener: OnFocusListener
) : RecyclerView.ViewHolder(view) {
    
    val imageIcon: AppCompatImageView = view.findViewById(R.id.image_icon)
    val textView: AppCompatTextView = view.findViewById(R.id.text_title)
    val selectedColor = TypedValue()
    val defaultColor = TypedValue()
    
    init {
        val clickView = view.findViewById<View>(R.id.view_click)
        // bindingAdapterPosition is read when the event fires, so the listener gets the holder's
        // current position rather than the one at construction.
        clickView.setOnClickListener { onItemClickListener.onClick(it, bindingAdapterPosition) }
        clickView.setOnFocusChangeListener { v, hasFocus ->
            onItemFocusListener.onFocus(v, bindingAdapterPosition, hasFocus)
        }
        // Resolved once per holder; each data value is later passed straight through as the color
        // int for the tint and the text.
        view.context.theme.resolveAttribute(android.R.attr.colorAccent, selectedColor, true)
        view.context.theme.resolveAttribute(android.R.attr.textColorPrimary, defaultColor, true)
    }
    
    fun bind(model: AllSeriesFilterModel) {
        imageIcon.setImageResource(model.iconResourceId)
        
        // Index 0 counts as no choice. With 3 options, currentSelect 2 shows option 2 in the
        // accent color. A value of 0 or 5 falls back to option 0 in the default color. A value of
        // -1, null options or an empty list shows model.title.
        if (model.options != null && model.currentSelect > 0 && model.currentSelect < (model.options?.size ?: 0)) {
            textView.text = model.options!![model.currentSelect].title
            imageIcon.setColorFilter(selectedColor.data)
            textView.setTextColor(selectedColor.data)
        } else if (model.options != null && model.currentSelect >= 0 && model.options!!.isNotEmpty()) {
            textView.text = model.options!![0].title
            textView.setTextColor(defaultColor.data)
            imageIcon.setColorFilter(defaultColor.data)
        } else {
            textView.text = model.title
            textView.setTextColor(defaultColor.data)
            imageIcon.setColorFilter(defaultColor.data)
        }
    }
    
    companion object {
        fun newInstance(
            view: View,
            onItemClickListener: OnItemClickListener,
            onItemFocusListener: OnFocusListener
        ): AllSeriesFilterViewHolder {
            return AllSeriesFilterViewHolder(view, onItemClickListener, onItemFocusListener)
        }
    }
}
