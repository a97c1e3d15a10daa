/*
 * Draws one followed-user row with a name, an avatar and a selection indicator, and reports clicks
 * with the adapter position. An entry whose defaultItem is 1 stands for the whole following list.
 * That entry is drawn from a local string and drawable instead of profile data. The check flag
 * passed to bind drives both the indicator and the row's selected state.
 */
package com.xx.blbl.ui.viewHolder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.xx.blbl.AppController
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.user.following.FollowingProfileModelWrapper
import com.xx.blbl.util.GlideUtil

class FollowingViewHolder private constructor(itemView: View, onItemClick: OnItemClickListener) :
    RecyclerView.ViewHolder(itemView) {
    val imageAvatar: AppCompatImageView = itemView.findViewById(R.id.imageAvatar)
    val textName: AppCompatTextView = itemView.findViewById(R.id.textName)
    val clickView: LinearLayoutCompat = itemView.findViewById(R.id.clickView)
    val indicator: View = itemView.findViewById(R.id.indicator)

    init {
        clickView.setOnClickListener {
            onItemClick.onClick(it, bindingAdapterPosition)
        }
        // The name's selected state tracks the row's focus, both when it gains focus and when it
        // loses it.
        clickView.setOnFocusChangeListener { v, hasFocus ->
            textName.isSelected = hasFocus
        }
    }

    fun bind(model: FollowingProfileModelWrapper, check: Boolean) {
        if (model.defaultItem == 1) {
            textName.text = textName.context.getString(R.string.action_all_follow)
            Glide.with(AppController.instance).load(R.drawable.fill_man_gold).into(imageAvatar)
        } else {
            // The name and avatar are set only when both user_profile and info are non-null, so
            // the last user's are cleared first.
            textName.text = ""
            Glide.with(AppController.instance).clear(imageAvatar)
            model.user_profile?.let { profile ->
                profile.info?.let { info ->
                    textName.text = info.uname
                    GlideUtil.showAvatarImage(info.face, imageAvatar)
                }
            }
        }
        // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not shift
        // when the check flag changes.
        indicator.visibility = if (check) View.VISIBLE else View.INVISIBLE
        // The selected state is set from check on every bind, so a reused row drops an earlier
        // selection.
        clickView.isSelected = check
    }

    companion object {
        fun newInstance(view: View, onItemClick: OnItemClickListener): FollowingViewHolder {
            return FollowingViewHolder(view, onItemClick)
        }
    }
}
