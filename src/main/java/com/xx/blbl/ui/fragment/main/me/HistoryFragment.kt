/*
 * Pages the watch history by cursor rather than by page number. loadData passes the last answer's
 * max and view_at, and PageCallback reads the list and stores the new cursor for the next call.
 * The fragment also listens for the player's close event so it can move the watched entry.
 */
package com.xx.blbl.ui.fragment.main.me

import com.xx.blbl.model.video.HistoryVideoModel
import com.xx.blbl.network.response.HistoryCursorModel
import com.xx.blbl.network.response.HistoryListWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.HistoryListAdapter
import com.xx.blbl.ui.fragment.PageCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The watch history, newest first; an entry resumes where it was left.
 */
class HistoryFragment : MeListFragment<HistoryVideoModel>() {
    /**
     * Holds the cursor from the last answer. Null means start from the newest entry, with 0 and 0
     * sent.
     */
    private var cursor: HistoryCursorModel? = null

    override fun createAdapter(): BaseAdapter = HistoryListAdapter()

    override fun loadData(page: Int) {
        // Page 1 is a fresh load, so the cursor from earlier paging is dropped.
        if (page == 1) cursor = null
        networkManager.getHistory(cursor?.max ?: 0, cursor?.view_at ?: 0, PageCallback(this, page) { data ->
            val wrapper = data as HistoryListWrapper?
            cursor = wrapper?.cursor
            // Always true, so this callback never reports the end of the history.
            wrapper?.list to true
        })
    }

    /**
     * The player posts "playUgc|aid|cid|positionMs" as it closes: that entry moves to the top with
     * the new position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: String) {
        // Calling super keeps the reload on "updateUserInfo".
        super.onMessageEvent(event)
        val parts = event.split("|")
        // For example, "playUgc|123|456|90000" gives aid 123, cid 456 and a position of 90000 ms.
        // Events of any other shape are ignored.
        if (parts.size == 4 && parts[0] == "playUgc") {
            (adapter as HistoryListAdapter?)?.updateItem(parts[1].toLong(), parts[2].toLong(), parts[3].toLong())
        }
    }

    companion object {
        fun newInstance() = HistoryFragment()
    }
}
