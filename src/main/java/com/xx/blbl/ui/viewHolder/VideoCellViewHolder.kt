/*
 * Fills one video grid cell from any of three model types (search results, regular videos and
 * channel videos), each through its own bind overload that writes the title, cover, owner line,
 * duration and counts. The constructor wires clicks, and optionally focus gains, to listeners that
 * receive the adapter position read at event time. It can also shrink the title to a single line.
 * The companion factories choose between a small-title cell with no focus reporting and a
 * normal-title cell with it. Holders are recycled, so any view a bind leaves untouched keeps what
 * an earlier bind wrote.
 */
package com.xx.blbl.ui.viewHolder

import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.search.SearchItemModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.channel.ChannelVideoModel
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.StringUtils

class VideoCellViewHolder(
    itemView: View,
    onItemClick: OnItemClickListener,
    smallTitle: Boolean,
    onFocusListener: OnFocusListener?
) : RecyclerView.ViewHolder(itemView) {
    val imageView = itemView.findViewById<AppCompatImageView>(R.id.item_image)
    val textView = itemView.findViewById<AppCompatTextView>(R.id.item_text)
    val imageAvatar = itemView.findViewById<AppCompatImageView>(R.id.item_avatar)
    val textOwner = itemView.findViewById<AppCompatTextView>(R.id.item_owner)
    val textPlayCount = itemView.findViewById<AppCompatTextView>(R.id.item_play_count)
    val iconPlayCount = itemView.findViewById<AppCompatImageView>(R.id.item_icon_play_count)
    val textDanmakuCount = itemView.findViewById<AppCompatTextView>(R.id.item_danmaku_count)
    val iconDanmakuCount = itemView.findViewById<AppCompatImageView>(R.id.item_icon_danmaku_count)
    val textDuration = itemView.findViewById<AppCompatTextView>(R.id.item_duration)
    val clickView = itemView.findViewById<ConstraintLayout>(R.id.click_view)
    /**
     * Lets callers move focus onto this cell by focusing the clickable container rather than the
     * root item view.
     */
    fun focusCell(){
        clickView.requestFocus()
    }
    init {
        clickView.setOnClickListener {
            // The position is read when the click happens, so it follows moves in the adapter
            // after binding.
            onItemClick.onClick(it, bindingAdapterPosition)
        }
        if(smallTitle) {
            // getDimension returns pixels, so the pixel unit is used to avoid scaling the size a
            // second time.
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, textView.context.resources.getDimension(
                    R.dimen.cell_simple_title_size
                )
            )
            textView.maxLines = 1
            textView.minLines = 1
        }
        if(onFocusListener != null) {
            // Only focus gains are reported; losing focus calls nothing.
            clickView.setOnFocusChangeListener { v, hasFocus ->
                if(hasFocus) {
                    onFocusListener.onFocus(v, bindingAdapterPosition, hasFocus)
                }
            }
        }
    }
    fun bind(
        model: SearchItemModel
    ) {
        // Search results carry the duration as ready-made text, so it is shown without formatting.
        textDuration.text = model.duration
        // The author with the publish date is preferred over the bare uname; if both are empty,
        // the owner text is not written.
        if (!TextUtils.isEmpty(model.author)) {
            textOwner.text = "%s · %s".format(model.author, StringUtils.genShowDate(model.pubdate))
        } else if (!TextUtils.isEmpty(model.uname)) {
            textOwner.text = model.uname
        }
        // A zero play count falls back to the online count; for example play 0 with online 1200
        // shows the online figure, and both zero hides the count and its icon.
        if (model.play == 0L) {
            if (model.online != 0L) {
                textPlayCount.visibility = View.VISIBLE
                iconPlayCount.visibility = View.VISIBLE
                textPlayCount.text = StringUtils.genShowCount(model.online)
            } else {
                textPlayCount.visibility = View.GONE
                iconPlayCount.visibility = View.GONE
            }
        } else {
            textPlayCount.text = StringUtils.genShowCount(model.play)
            textPlayCount.visibility = View.VISIBLE
            iconPlayCount.visibility = View.VISIBLE
        }
        if (model.danmaku == 0L) {
            textDanmakuCount.visibility = View.GONE
            iconDanmakuCount.visibility = View.GONE
        } else {
            textDanmakuCount.visibility = View.VISIBLE
            iconDanmakuCount.visibility = View.VISIBLE
            textDanmakuCount.text = StringUtils.genShowCount(model.danmaku)
        }
        // The title is parsed as HTML, so markup inside it renders as styling instead of appearing
        // as tags.
        textView.text = Html.fromHtml(model.title)
        // The pic field is preferred over cover; if both are empty, no image load is started.
        if (!TextUtils.isEmpty(model.pic)) GlideUtil.showCellImage(model.pic, imageView)
        else if (!TextUtils.isEmpty(model.cover)) GlideUtil.showCellImage(model.cover, imageView)
    }
    fun bind(
        model: VideoModel
    ) {
        // Here the duration is a number that goes through genShowTime, unlike the search overload,
        // which uses text as given.
        textDuration.text = StringUtils.genShowTime(model.duration)
        // With no owner, the avatar is hidden and only the publish date is shown.
        model.owner?.let {
            textOwner.text = "%s · %s".format(it.name, StringUtils.genShowDate(model.pubdate))
            imageAvatar.visibility = View.VISIBLE
        }?: let {
            imageAvatar.visibility = View.GONE
            textOwner.text = StringUtils.genShowDate(model.pubdate)
        }
        // A null stat leaves both counts and their visibility as they were.
        model.stat?.let {
            textPlayCount.text = StringUtils.genShowCount(it.view)
            textDanmakuCount.text = StringUtils.genShowCount(it.danmaku)
        }
        // Bangumi entries take their long title and cover in place of the video's own title and
        // pic.
        model.bangumi?.let {
            textView.text = it.long_title
            GlideUtil.showCellImage(it.cover, imageView)
        }?: let {
            GlideUtil.showCellImage(model.pic, imageView)
            textView.text = model.title
        }
    }
    fun bind(
        model: ChannelVideoModel
    ) {
        textDuration.text = model.duration
        textOwner.text = model.author_name
        imageAvatar.visibility = View.VISIBLE
        // The view count is shown exactly as the model gives it, while the danmaku count is passed
        // through genShowCount.
        textPlayCount.text = model.view_count
        textDanmakuCount.text = StringUtils.genShowCount(model.danmaku)
        textView.text = model.name
        GlideUtil.showCellImage(model.cover, imageView)
    }
    companion object {
        /**
         * Neither factory builds a cell with both a small title and a focus listener.
         */
        fun newInstance(view: View, onItemClick: OnItemClickListener, smallTitle: Boolean)
                = VideoCellViewHolder(view, onItemClick, smallTitle, null)
        fun newInstance(view: View, onItemClick: OnItemClickListener, onFocusListener: OnFocusListener)
                = VideoCellViewHolder(view, onItemClick, false, onFocusListener)
    }
}
