/*
 * Loads the season detail through onHook and hands it whole to SeriesDetailAdapter. The fragment
 * stays registered with the default EventBus for as long as its view lives. episodeIds, filled
 * from the last answer, decides which player messages belong to this season.
 */
package com.xx.blbl.ui.fragment.detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.series.EpisodeProgressModel
import com.xx.blbl.model.series.EpisodesDetailModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.Base2Response
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.ui.adapter.series.SeriesDetailAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A season's page: the head (continue watching, follow), its episodes, extra sections and sibling
 * seasons, loaded by season id or, without one, by episode id. While the player covers it, the
 * player's "playEpisode|epid|positionMs|title" for one of its episodes moves the head's progress
 * there.
 */
class SeriesDetailFragment : BaseFragment() {
    private val adapter = SeriesDetailAdapter()
    private var seasonId: Long? = null
    private var episodeId: Long? = null
    private var title = ""
    /**
     * Empty until the detail loads, so messages that arrive before then are ignored.
     */
    private var episodeIds = emptyList<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // 0 means absent; newInstance stores a null id as 0, so it reads back as null here.
            seasonId = it.getLong("seasonId").takeIf { id -> id != 0L }
            episodeId = it.getLong("episodeId").takeIf { id -> id != 0L }
            title = it.getString("title") ?: ""
        }
    }

    override fun getLayoutId(): Int = R.layout.view_recyclerview

    override fun initViews(root: View) {
        val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(root.context)
        recyclerView.adapter = adapter
        showText(title)
        // Paired with the unregister in onDestroyView, so each view registers once.
        EventBus.getDefault().register(this)
        loadData()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        // limit = 4 keeps any "|" in the title inside the last part: "playEpisode|123|95500|Ep
        // 3|x" gives "playEpisode", "123", "95500" and "Ep 3|x".
        val parts = event.split("|", limit = 4)
        if (parts.size == 4 && parts[0] == "playEpisode" && parts[1].toLong() in episodeIds) {
            adapter.updateProgress(EpisodeProgressModel().apply {
                // The position arrives in milliseconds and is kept in whole seconds, rounded down:
                // 95500 gives 95.
                last_ep_id = parts[1].toLong(); last_time = parts[2].toLong() / 1000; last_ep_index = parts[3]
            })
        }
    }

    override fun onHook() {
        setLoadingVisible(true)
        networkManager.getVideoEpisodes(seasonId, episodeId, object : NetResultCallback<Base2Response> {
            override fun onResponse(response: Base2Response?) {
                setLoadingVisible(false)
                val model = response?.result as EpisodesDetailModel?
                if (response?.code != 0 || model == null) return showError(response?.message)
                dataLoaded = true
                // Replaced on each good answer, so only this season's episodes match player
                // messages.
                episodeIds = model.episodes.orEmpty().map { it.id }
                adapter.setData(model)
                showContent()
                // Focus moves to the list once the content is shown.
                view?.findViewById<View>(R.id.recyclerView)?.requestFocus()
            }

            override fun onFailure(throwable: Throwable?) {
                setLoadingVisible(false)
                showError(throwable?.message)
            }
        })
    }

    companion object {
        fun newInstance(seasonId: Long?, episodeId: Long?, title: String) = SeriesDetailFragment().apply {
            arguments = Bundle().apply {
                putLong("seasonId", seasonId ?: 0L)
                putLong("episodeId", episodeId ?: 0L)
                putString("title", title)
            }
        }
    }
}
