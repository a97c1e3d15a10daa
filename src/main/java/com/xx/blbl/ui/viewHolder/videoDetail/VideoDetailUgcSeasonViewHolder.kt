/*
 * Shows a series' episodes as a horizontal list with a button that flips their order, and opens
 * the tapped episode's detail page. bind stores the video now being viewed, sets the title and
 * loads the first section's episodes reversed. The click listener checks each tap against that
 * stored video. Before a detail page opens, the episode's arc gets the episode's cid and whichever
 * of aid or bvid it lacks.
 */
package com.xx.blbl.ui.viewHolder.videoDetail

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.series.UgcSeriesModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.ui.adapter.videoDetail.VideoDetailUgcSeasonAdapter
import com.xx.blbl.util.AbIdTransform
import com.xx.blbl.util.HandleClick

class VideoDetailUgcSeasonViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun newInstance(view: View) = VideoDetailUgcSeasonViewHolder(view)
    }

    private val textTitle = view.findViewById<AppCompatTextView>(R.id.text_title)
    private val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
    private val adapter = VideoDetailUgcSeasonAdapter()

    /**
     * Set by bind and read on each tap; while it is null, a tap counts as the current video only
     * if the episode's bvid is also null.
     */
    private var videoModel: VideoModel? = null
    private val buttonOrder = view.findViewById<View>(R.id.button_order)
    private val textOrder = view.findViewById<AppCompatTextView>(R.id.text_order)

    init {
        recyclerView.layoutManager =
            LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        adapter.keepLightTheme = false

        buttonOrder.visibility = View.VISIBLE
        buttonOrder.setOnClickListener {
            // changeOrder runs first so the label below reads the new positiveOrder value.
            adapter.changeOrder(!adapter.positiveOrder)
            textOrder.text = buttonOrder.context.getString(
                if (adapter.positiveOrder) R.string.positive_order
                else R.string.reverse_order
            )
        }
        adapter.onItemClick = object : OnItemClickListener {
            override fun onClick(vv: View?, pos: Int) {
                if (videoModel?.bvid == adapter.dataSource[pos].bvid) {
                    ToastHandler.showToast(
                        view.context,
                        view.context.getString(R.string.video_detail_ugc_season_was_selected),
                        Toast.LENGTH_SHORT
                    )
                } else {
                    adapter.dataSource[pos].arc?.let {
                        it.cid = adapter.dataSource[pos].cid
                        // These two checks fill at most one id: an aid of 0 is derived from bvid,
                        // and an empty bvid is derived from "av" plus aid; an arc with neither is
                        // passed on unchanged.
                        if (it.aid == 0L && !TextUtils.isEmpty(it.bvid)) {
                            it.aid = AbIdTransform.bv2av(it.bvid)
                        }
                        if (it.aid != 0L && TextUtils.isEmpty(it.bvid)) {
                            it.bvid = AbIdTransform.av2bv("av" + it.aid)
                        }
                        HandleClick.clickDetail(view.context, it, true)
                    }
                }
            }
        }
    }

    fun bind(videoModel: VideoModel?, model: UgcSeriesModel) {
        this.videoModel = videoModel
        textTitle.text = model.title
        model.sections?.let {
            // An empty sections list returns early and leaves the adapter's previous entries in
            // place; only sections[0] is ever shown.
            if (it.isEmpty()) return
            it[0].episodes?.let { list ->
                adapter.setEntities(list.reversed())
            }
        }

    }
}
