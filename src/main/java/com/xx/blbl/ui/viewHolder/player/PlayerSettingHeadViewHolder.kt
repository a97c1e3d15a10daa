/*
 * Binds a player-settings section header. bind always sets the title and shows the subtitle only
 * when it is non-null and non-empty.
 */
package com.xx.blbl.ui.viewHolder.player

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R

class PlayerSettingHeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: AppCompatTextView = view.findViewById(R.id.textView)
    val subTextView: AppCompatTextView = view.findViewById(R.id.subTextView)

    fun bind(title: String, subtitle:String?) {
        textView.text = title

        // TextUtils.isEmpty treats null and "" alike. Visibility is set in both branches because a
        // recycled header may have had its subtitle hidden before.
        if (TextUtils.isEmpty(subtitle)) {
            subTextView.visibility = View.GONE
        } else {
            subTextView.visibility = View.VISIBLE
            subTextView.text = subtitle
        }
    }


    companion object {
        fun newInstance(view: View): PlayerSettingHeadViewHolder {
            return PlayerSettingHeadViewHolder(view)
        }

    }
}
