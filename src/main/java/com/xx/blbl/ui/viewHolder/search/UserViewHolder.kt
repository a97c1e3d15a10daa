/*
 * Shows one user row: an avatar loaded through GlideUtil, a name and a sign text. Binding works
 * from either a search result item or a user info model, each mapped onto the same three views.
 * The clickable container reports clicks to the item listener and focus changes to the focus
 * listener, both with the holder's adapter position at the time of the event.
 */
package com.xx.blbl.ui.viewHolder.search

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.search.SearchItemModel
import com.xx.blbl.model.user.UserInfoModel
import com.xx.blbl.util.GlideUtil

class UserViewHolder(
    view: View,
    private val onItemClickListener: OnItemClickListener,
    onFocusListener: OnFocusListener
) :
    RecyclerView.ViewHolder(view) {
    private val imageView = view.findViewById<AppCompatImageView>(R.id.imageView)
    private val textName = view.findViewById<AppCompatTextView>(R.id.textName)
    private val textSign = view.findViewById<AppCompatTextView>(R.id.textSign)

    companion object {
        fun newInstance(
            view: View,
            onItemClickListener: OnItemClickListener,
            onFocusListener: OnFocusListener
        ): UserViewHolder {
            return UserViewHolder(view, onItemClickListener, onFocusListener)
        }
    }

    init {
        // The container is looked up only here and kept by the listeners' closures rather than in
        // a field.
        view.findViewById<View>(R.id.itemViewClick).run {
            setOnClickListener { v ->
                onItemClickListener.onClick(v, bindingAdapterPosition)
            }
            setOnFocusChangeListener { v, hasFocus ->
                onFocusListener.onFocus(v, bindingAdapterPosition, hasFocus)
                // The name's selected state follows focus, after the focus listener has been told.
                textName.isSelected = hasFocus
            }
        }

    }

    fun bind(model: SearchItemModel) {
        GlideUtil.showAvatarImage(model.upic, imageView)
        textName.text = model.uname
        textSign.text = model.usign
    }

    fun bind(model: UserInfoModel) {
        model.run {
            GlideUtil.showAvatarImage(face, imageView)
            textName.text = uname
            textSign.text = sign
        }
    }


}
