/*
 * Shows a video's detail page as a vertical list of up to four sections: a head, a lane of pages,
 * a lane for the ugc season and a lane of related videos. The caller sets videoModel, playlist and
 * the listeners, then passes a VideoDetailModel to setData. getItemCount counts the sections
 * present in that model, getItemViewType maps a position to a section type, and onCreateViewHolder
 * builds the matching holder. onBindViewHolder then hands each holder the part of detailModel it
 * shows, together with videoModel and playlist, which are read only at bind time.
 */
package com.xx.blbl.ui.adapter.videoDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.detail.VideoDetailModel
import com.xx.blbl.ui.viewHolder.series.SeriesLaneViewHolder
import com.xx.blbl.ui.viewHolder.videoDetail.VideoDetailHeadViewHolder
import com.xx.blbl.ui.viewHolder.videoDetail.VideoDetailPageViewHolder
import com.xx.blbl.ui.viewHolder.videoDetail.VideoDetailRelatedViewHolder
import com.xx.blbl.ui.viewHolder.videoDetail.VideoDetailUgcSeasonViewHolder

class VideoDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var detailModel: VideoDetailModel? = null;
    var videoModel: VideoModel? = null;
    var playlist: List<VideoModel>? = null;
    /**
     * onItemClick and onItemFocus are captured when the head holder is created, so setting them
     * later does not reach a head that already exists.
     */
    var onItemClick: OnItemClickListener? = null;
    var onItemFocus:OnFocusListener? =null;
    /**
     * Replaces the model and rebinds every row; videoModel and playlist should already hold their
     * values, since binding reads them rather than this call.
     */
    fun setData(detail: VideoDetailModel) {
        this.detailModel = detail;
        notifyDataSetChanged();
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 0 to 3 come from getItemViewType; any other value, including the -1 it returns
        // when no section matches, falls through to a SeriesLaneViewHolder.
        return when (viewType) {
            0 -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_video_detail_head, parent, false);
               return VideoDetailHeadViewHolder.newInstance(view,onItemClick,onItemFocus);
            }

            // Types 1 to 3 and the fallback all inflate the same horizontal recycler layout and
            // differ only in the holder that fills it.
            1 -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_horizontal_recycler, parent, false);
                return VideoDetailPageViewHolder.newInstance(view)
            }
            2 -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_horizontal_recycler, parent, false);
                return VideoDetailUgcSeasonViewHolder.newInstance(view)
            }
            3 -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_horizontal_recycler, parent, false);
                return VideoDetailRelatedViewHolder.newInstance(view)
            }
            else -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_horizontal_recycler, parent, false);
                return SeriesLaneViewHolder.newInstance(view)
            }

        }
    }

    /**
     * Each present section adds one row, so the count runs from 0 when detailModel is null up to
     * 4; a view with pages counts twice, once for the head and once for the pages lane.
     */
    override fun getItemCount(): Int {
        var pos = 0;
        detailModel?.let {
            if (it.view != null) {
                pos++;
            }
            if (!it.view?.pages.isNullOrEmpty()) {
                pos++;
            }
            if (!it.view?.ugc_season?.sections.isNullOrEmpty()) {
                pos++;
            }
            if (!it.related.isNullOrEmpty()) {
                pos++;
            }

        }

        return pos;
    }

    /**
     * Dispatches on the holder's class rather than on position, and skips binding whenever the
     * data that holder needs is null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoDetailHeadViewHolder) {
            detailModel?.let {
                holder.bind(it, videoModel, playlist);
            }
        }
        if (holder is VideoDetailPageViewHolder) {
            detailModel?.view?.let { view ->
                view.pages?.let {
                    // The current video is passed on only when known, while the playlist is passed
                    // even when null.
                    videoModel?.let {
                        holder.setModel(it);
                    }
                    holder.setPlaylist(playlist);
                    holder.bind(it);
                }
            }

        }
        if (holder is VideoDetailUgcSeasonViewHolder) {
            detailModel?.view?.let { view ->
                view.ugc_season?.let { ugcSeason ->
                    holder.bind(videoModel, ugcSeason)
                }
            }

        }
        if (holder is VideoDetailRelatedViewHolder) {
            detailModel?.let { model ->
                model.related?.let { related ->
                    holder.bind(related);
                }
            }
        }
    }

    // Walks the sections in display order (head, pages, ugc season, related),
    // counting the ones already passed; the last matching section gives the type.
    override fun getItemViewType(position: Int): Int {
        // Example: with a head, pages and related videos but no season, positions 0, 1 and 2 give
        // types 0, 1 and 3, since the skipped season check adds nothing to currentPosition.
        var currentPosition = 0;
        var type = -1;
        detailModel?.let {
            if (position == 0 && it.view != null) {
                type = 0;
                currentPosition++;
            }
            if (position > currentPosition && !it.view?.pages.isNullOrEmpty()) {
                type = 1;
                currentPosition++;
            }
            if (position > currentPosition && !it.view?.ugc_season?.sections.isNullOrEmpty()) {
                type = 2;
                currentPosition++;
            }
            if (position > currentPosition && !it.related.isNullOrEmpty()) {
                type = 3;
                currentPosition++;
            }

        }
        return type;
    }

}
