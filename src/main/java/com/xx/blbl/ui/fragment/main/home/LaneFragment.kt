/*
 * Feeds NetListFragment with the lanes of one series page, chosen by the type in the arguments.
 * request fetches the whole page at once and ignores the page number. read returns the page's
 * modules and reports that nothing more will come. A custom layout manager records the focused
 * card in the adapter so that focus can return to it.
 */
package com.xx.blbl.ui.fragment.main.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.xx.blbl.model.lane.LaneInfoModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.LanePageWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.LaneAdapter
import com.xx.blbl.ui.fragment.NetListFragment

/**
 * The lanes of a series page, one under another: type 1 is the anime page, type 2 film and TV.
 * The page comes whole in one answer.
 */
class LaneFragment : NetListFragment<LaneInfoModel>(object : TypeToken<List<LaneInfoModel>>() {}.type) {
    // Stays 1 unless the arguments say otherwise. The type also goes into the cache name.
    private var type = 1

    // Appending the type gives the anime and film pages different names.
    override val cacheName: String get() = super.cacheName + type

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key and missing arguments both fall back to 1.
        type = arguments?.getInt("type", 1) ?: 1
    }

    override fun createAdapter(): BaseAdapter = LaneAdapter()

    /**
     * A lane's cards tell no adapter of their focus, so the focused one is kept here: Back from the
     * screen that it opened returns to it (focusLastView).
     */
    override fun getLayoutManager(): LinearLayoutManager = object : LinearLayoutManager(context) {
        override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
            // Runs on every focus change inside the list, so lastView holds the card focused most
            // recently; super still performs the usual scrolling.
            adapter?.lastView = focused
            return super.onRequestChildFocus(parent, state, child, focused)
        }
    }

    override fun request(page: Int, callback: NetResultCallback<Any>) = networkManager.getLanes(type, callback)

    override fun read(data: Any?, page: Int): Pair<List<LaneInfoModel>, Boolean> =
        (data as LanePageWrapper?)?.modules.orEmpty() to false

    companion object {
        fun newInstance(type: Int) = LaneFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
