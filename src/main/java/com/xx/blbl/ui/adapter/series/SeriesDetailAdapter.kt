/*
 * Lays out a series detail screen from one EpisodesDetailModel. The rows come in a fixed order: a
 * head row, an episode lane, one lane for each section that has episodes, and then a seasons lane.
 * getItemCount and getItemViewType walk the model in that same order to count and classify rows,
 * and onBindViewHolder reads the model again for each holder kind. Clicks and focus changes from
 * the head row go through private forwarders to the public onItemClick and onItemFocus. No rows
 * exist until setData gives a model, and clear drops the model again.
 */
package com.xx.blbl.ui.adapter.series

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.series.EpisodeProgressModel
import com.xx.blbl.model.series.EpisodesDetailModel
import com.xx.blbl.ui.viewHolder.series.SeriesEpisodeExtraViewHolder
import com.xx.blbl.ui.viewHolder.series.SeriesEpisodeViewHolder
import com.xx.blbl.ui.viewHolder.series.SeriesHeadViewHolder
import com.xx.blbl.ui.viewHolder.series.SeriesLaneViewHolder

class SeriesDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setData runs; while it is null, getItemCount returns 0 and no rows are
     * shown.
     */
    private var detailModel: EpisodesDetailModel? = null

    var onItemClick: OnItemClickListener? = null
    var onItemFocus: OnFocusListener? = null

    /**
     * Looks up onItemClick at click time, so a listener set after the holders were created still
     * receives clicks; only the head holder is given this forwarder.
     */
    private val onItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            onItemClick?.onClick(view,pos)
        }
    }

    private val onFocusListener: OnFocusListener = object : OnFocusListener{
        override fun onFocus(view: View?, pos: Int, focus: Boolean) {
            onItemFocus?.onFocus(view,pos,focus)
        }
    }

    companion object {
        const val SERIES_HEAD = 0
        const val PLAYLIST = 1
        const val SECTION = 2
        const val SEASONS = 3
    }

    fun setData(model: EpisodesDetailModel) {
        // This count must be read before the model is replaced, because itemCount is worked out
        // from the model. For example, 4 old rows and 6 new rows give rows 0 to 3 changed and rows
        // 4 and 5 inserted. With 4 old rows and 3 new rows, rows 0 to 2 change and row 3 is
        // removed. Equal counts go to the removal branch with a length of zero.
        val oldCount = itemCount
        this.detailModel = model

        // The rows that stood are rebound, and those that the new model adds or drops are
        // reported inserted or removed at the end.
        notifyItemRangeChanged(0, minOf(oldCount, itemCount))
        if (itemCount > oldCount) notifyItemRangeInserted(oldCount, itemCount - oldCount)
        else notifyItemRangeRemoved(itemCount, oldCount - itemCount)
    }

    fun updateProgress(progressModel: EpisodeProgressModel) {
        // Only the head row shows progress, so only row 0 is refreshed. If there is no model or no
        // user_status, nothing is stored, but row 0 is still notified.
        this.detailModel?.user_status?.progress = progressModel
        notifyItemChanged(0)
    }


    fun clear() {
        // Only onItemFocus is dropped here; onItemClick keeps its listener.
        this.detailModel = null
        onItemFocus = null
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType. The -1 type and any other unknown value fall to the
        // else branch and get a seasons lane holder. The three lane kinds share one layout and
        // differ only in their holder.
        return when (viewType) {
            SERIES_HEAD -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_series_head, parent, false)
                SeriesHeadViewHolder.newInstance(view, onItemClickListener, onFocusListener)
            }

            PLAYLIST -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_series_lane, parent, false)
                SeriesEpisodeViewHolder.newInstance(view)
            }

            SECTION -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_series_lane, parent, false)
                SeriesEpisodeExtraViewHolder.newInstance(view)
            }

            SEASONS -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_series_lane, parent, false)
                SeriesLaneViewHolder.newInstance(view)
            }

            else -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_series_lane, parent, false)
                SeriesLaneViewHolder.newInstance(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SeriesHeadViewHolder) {
            this.detailModel?.let {
                holder.bind(it)
            }
        } else if (holder is SeriesEpisodeViewHolder) {
            // The episode row exists only for a non-empty list, which matches getItemCount, so a
            // row of this type always has episodes to bind.
            if (detailModel != null && detailModel!!.episodes?.isNotEmpty() == true) {
                holder.bind(holder.itemView.context.getString(R.string.episodes), detailModel!!.episodes!!)
            }
        } else if (holder is SeriesEpisodeExtraViewHolder) {
            this@SeriesDetailAdapter.detailModel?.let {
                // Sections without episodes are dropped here, just as getItemCount and
                // getItemViewType skip them, so list indexes and row positions stay aligned.
                val section = it.section?.filter { s -> s.episodes?.isNotEmpty() == true }
                // The offset skips the head row and the episode row when there is one, so the first
                // section row reads the first section with episodes, as getItemViewType counts them.
                val index = position - if (it.episodes?.isNotEmpty() == true) 2 else 1
                if (section != null && index >= 0 && index < section.size) {
                    if (section[index].episodes != null) {
                        holder.bind(section[index].title, section[index].episodes!!)
                    }
                }
            }
        } else if (holder is SeriesLaneViewHolder) {
            this.detailModel?.let {
                if (it.seasons != null) {
                    // The model's season_id is passed along with the seasons list and the title
                    // used in the lane heading.
                    holder.bind(holder.itemView.context.getString(R.string.series_seasons_title,it.title),it.seasons!!,it.season_id)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        this@SeriesDetailAdapter.detailModel?.let {
            // Counts rows in the same order that getItemViewType assigns them. For example, a
            // model with 10 episodes, sections holding 3, 0 and 2 episodes, and 2 seasons gives 1
            // + 1 + 2 + 1 = 5 rows.
            var count =1
            if (it.episodes?.isNotEmpty() == true){
                count += 1
            }
            if (it.section != null){
                for (item in it.section!!){
                    if (item.episodes?.isNotEmpty() == true){
                        count+=1
                    }
                }
            }

            if (it.seasons?.isNotEmpty() == true) {
                count +=1
            }

            return count
        }

        return 0
    }

    // Rows: head, episode list, one row per non-empty section, seasons lane
    override fun getItemViewType(position: Int): Int {
        // Stays -1 only when no rule below matches, which onCreateViewHolder treats as a seasons
        // lane.
        var type = -1
        var currentPosition = 0

        if (position == 0) {
            type = SERIES_HEAD
        }

        // Past the head row, so position 0 can never satisfy the later position >= currentPosition
        // checks.
        currentPosition+=1

        this.detailModel?.let {
            if (it.episodes?.isNotEmpty() == true && position == 1 ) {
                type = PLAYLIST
            }
            if (it.episodes?.isNotEmpty() == true) currentPosition+=1
            if (it.section != null){
                for (item in it.section!!){
                    if ((item.episodes?.isNotEmpty() == true)){
                        // Each matching check overwrites type, so the last block whose first row
                        // lies at or before position decides the type. Take 5 rows: 0 head, 1
                        // episodes, 2 and 3 sections, 4 seasons. Position 3 becomes SECTION and
                        // stays SECTION, since 3 < 4 at the seasons check. Position 4 is first set
                        // to SECTION, then to SEASONS.
                        if (position >= currentPosition){
                            type = SECTION
                        }
                        currentPosition +=1
                    }
                }
            }
            if (it.seasons != null) {
                if (position >= currentPosition && it.seasons?.isNotEmpty() == true) {
                    type = SEASONS
                }
                currentPosition +=1
            }
        }
        return type
    }
}
