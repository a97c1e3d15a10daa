/*
 * Binds one live room to a card cell. The constructor sends clicks to the click listener, and
 * sends focus changes of the click area to the focus listener when one is given, each with the
 * current adapter position. It also hides the parts a live card never uses. bind then sets the
 * cover, title, streamer name and online count for each item.
 */
package com.xx.blbl.ui.viewHolder.live

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.live.LiveRoomItem
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.StringUtils

class LiveCellViewHolder(itemView: View, onItemClick: OnItemClickListener, onFocusListener: OnFocusListener?) : RecyclerView.ViewHolder(itemView) {

    val imageView: AppCompatImageView = itemView.findViewById(R.id.imageView)
    val textView: AppCompatTextView = itemView.findViewById(R.id.textView)
    val imageAvatar: AppCompatImageView = itemView.findViewById(R.id.imageAvatar)
    val textOwner: AppCompatTextView = itemView.findViewById(R.id.textOwner)
    val textPlayCount: AppCompatTextView = itemView.findViewById(R.id.textPlayCount)
    val iconPlayCount: AppCompatImageView = itemView.findViewById(R.id.iconPlayCount)
    val textDanmakuCount: AppCompatTextView = itemView.findViewById(R.id.textDanmakuCount)
    val iconDanmakuCount: AppCompatImageView = itemView.findViewById(R.id.iconDanmakuCount)
    val textDuration: AppCompatTextView = itemView.findViewById(R.id.textDuration)
    val clickView = itemView.findViewById<View>(R.id.view)


    init {
        clickView.setOnClickListener {
            onItemClick.onClick(it, bindingAdapterPosition)
        }
        // With a null focus listener no focus callback is set, so only clicks are reported.
        if (onFocusListener != null) {
            clickView.setOnFocusChangeListener { v, hasFocus ->
                onFocusListener.onFocus(v, bindingAdapterPosition, hasFocus)
            }

        }

        // 直播不展示弹幕数和时长
        textDanmakuCount.visibility = View.GONE
        iconDanmakuCount.visibility = View.GONE
        // Pinning both minLines and maxLines to 1 gives every cell's title the same one-line
        // height, whatever its length.
        textView.maxLines = 1
        textView.minLines = 1
        textDuration.visibility = View.GONE
    }

    fun bind(model: LiveRoomItem) {
        GlideUtil.showCellImage(model.cover, imageView)
        textView.text = model.title
        // Both branches set visibility because holders are recycled. A name and avatar hidden for
        // an item without uname must be shown again for the next item that has one.
        if (TextUtils.isEmpty(model.uname)) {
            textOwner.visibility = View.GONE
            imageAvatar.visibility = View.GONE
        } else {
            textOwner.visibility = View.VISIBLE
            imageAvatar.visibility = View.VISIBLE
            textOwner.text = model.uname
        }

        // 直播间在线人数显示
        textPlayCount.text = StringUtils.genShowCount(model.online)
    }

    companion object {
        fun newInstance(view: View, onItemClick: OnItemClickListener, onFocusListener: OnFocusListener?): LiveCellViewHolder {
            return LiveCellViewHolder(view, onItemClick, onFocusListener)
        }
    }
}
