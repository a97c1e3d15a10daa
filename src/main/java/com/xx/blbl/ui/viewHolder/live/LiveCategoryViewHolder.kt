/*
 * Binds one live-area category to a list row. The constructor wires the row's click area to the
 * shared listener and hides the secondary text once, and bind fills in the picture and label for
 * each item.
 */
package com.xx.blbl.ui.viewHolder.live

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.live.LiveAreaCategory
import com.xx.blbl.util.GlideUtil

class LiveCategoryViewHolder(view: View, onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(view) {

    val imageView: AppCompatImageView = view.findViewById(R.id.imageView)
    val textView: AppCompatTextView = view.findViewById(R.id.textView)
    val textSub: AppCompatTextView = view.findViewById(R.id.textSub)

    init {
        // Clicks report bindingAdapterPosition at click time rather than bind time, so the
        // position stays right after items move. It can be NO_POSITION if the holder is not bound.
        val clickView = view.findViewById<View>(R.id.view)
        clickView.setOnClickListener {
            onItemClickListener.onClick(it, bindingAdapterPosition)
        }
        // 分类项不显示次级文本
        textSub.visibility = View.GONE
    }

    fun bind(model: LiveAreaCategory) {
        GlideUtil.showImage(model.pic, imageView)
        // If the name is "A" and the title is "B", the label ends up as "B".
        if (!TextUtils.isEmpty(model.name)) {
            textView.text = model.name
        }
        // title 非空时覆盖 name
        if (!TextUtils.isEmpty(model.title)) {
            textView.text = model.title
        }
    }

    companion object {
        fun newInstance(view: View, onItemClickListener: OnItemClickListener): LiveCategoryViewHolder {
            return LiveCategoryViewHolder(view, onItemClickListener)
        }
    }
}
