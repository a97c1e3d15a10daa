/*
 * Lists the pages of one video as episode cards and marks the page whose cid equals the current
 * video's cid. Clicking a page writes that page's cid into the shared videoModel and opens the
 * detail through HandleClick, passing the playlist when one is set.
 */
package com.xx.blbl.ui.adapter.videoDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.VideoPvModel
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.ui.viewHolder.series.EpisodeViewHolder
import com.xx.blbl.util.HandleClick

class VideoDetailPageAdapter : RecyclerView.Adapter<EpisodeViewHolder>() {
    private val dataSource = ArrayList<VideoPvModel>();
    var videoModel: VideoModel? = null;
    var playlist: List<VideoModel>? = null;
    /**
     * The old rows are reported removed before the new list is reported inserted, so every row is
     * redrawn; an empty list simply clears the adapter.
     */
    fun setData(pages: List<VideoPvModel>) {
        val rangeRemove = dataSource.size;
        dataSource.clear();
        notifyItemRangeRemoved(0, rangeRemove);
        dataSource.addAll(pages);
        notifyItemRangeInserted(0, dataSource.size);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.view_episode, parent, false);
        return EpisodeViewHolder.newInstance(view, onItemClickListener);
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        // The third argument is true only for the page whose cid matches videoModel's cid.
        holder.bind(dataSource[position], videoModel?.pic, videoModel?.cid == dataSource[position].cid);
    }

    override fun getItemCount(): Int {
        return dataSource.size;
    }

    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            // Clicks from any other context are ignored.
            if (view?.context is MainActivity) {
                videoModel?.let { model ->
                    if (model.cid != dataSource[pos].cid) {
                        model.cid = dataSource[pos].cid;
                        model.progress = 0L;
                    }
                    playlist?.let {
                        HandleClick.clickDetail(view.context, model, it, false);
                    } ?: kotlin.run {
                        HandleClick.clickDetail(view.context, model);
                    }
                }
            }
        }

    }

}
