/*
 * Binds one player-settings row. The constructor sends clicks on the row's click area to the
 * listener with the current adapter position. bind sets the icon, title and value, and shows one
 * of two trailing markers from a PlayerSettingModel.
 */
package com.xx.blbl.ui.viewHolder.player

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.common.PlayerSettingModel

class PlayerSettingViewHolder(view: View, onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(view) {
    val imageView: AppCompatImageView = view.findViewById(R.id.imageView)
    val textView: AppCompatTextView = view.findViewById(R.id.textSettingTitle)
    val textSub: AppCompatTextView = view.findViewById(R.id.textSettingValue)
    val iconMore: AppCompatImageView = view.findViewById(R.id.iconMore)
    val iconCheck: AppCompatImageView = view.findViewById(R.id.iconCheck)

    init {
        val clickView = view.findViewById<View>(R.id.view)
        clickView.setOnClickListener {
            onItemClickListener.onClick(it, bindingAdapterPosition)
        }

    }

    fun bind(model: PlayerSettingModel) {
        // An icon of 0 means no icon, since 0 is never a valid Android resource ID. Otherwise
        // Glide loads that drawable resource into the image.
        if (model.icon == 0) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            Glide.with(imageView.context).load(model.icon).into(imageView)
        }
        textView.text = model.title
        // The value text is hidden when it is null or empty, so such rows show just the title.
        if (TextUtils.isEmpty(model.showValue)) {
            textSub.visibility = View.GONE
        } else {
            textSub.visibility = View.VISIBLE
            textSub.text = model.showValue
        }
        // type 2 为勾选项，其余为可展开项
        if (model.type == 2) {
            iconCheck.visibility = if (model.check) View.VISIBLE else View.GONE
            iconMore.visibility = View.GONE
        } else {
            iconCheck.visibility = View.GONE
            iconMore.visibility = View.VISIBLE
        }
    }

    companion object {
        fun newInstance(view: View, onItemClickListener: OnItemClickListener): PlayerSettingViewHolder {
            return PlayerSettingViewHolder(view, onItemClickListener)
        }

    }
}
