package com.xx.blbl.ui.fragment.main.live

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.network.response.LiveListWrapper
import com.xx.blbl.ui.adapter.live.LiveRecommendAdapter
import com.xx.blbl.ui.BaseFragment

class LiveRecommendFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    lateinit var adapter: LiveRecommendAdapter
    private var lastView: View? = null

    override fun getLayoutId(): Int = R.layout.activity_live

    override fun initViews(view: View) {
        // If the layout has no such view, the null-safe calls below do nothing.
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = object : LinearLayoutManager(view.context) {
            // The lanes' rooms tell this page of no focus, so the focused one is kept for Back.
            override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
                lastView = focused
                return super.onRequestChildFocus(parent, state, child, focused)
            }
        }
        adapter = LiveRecommendAdapter()
        recyclerView?.adapter = adapter
        // The request runs on every view creation, so a recreated view fetches the list again.
        setLoadingVisible(true)
        networkManager.request(networkManager.api.getLiveIndexList(
            "https://api.live.bilibili.com/xlive/web-interface/v1/index/getList",
            "web"
        ), LiveListWrapper::class.java, RecommendResultListener(this))
    }

    /** Shown again when the screen that a room opened closes: the focus goes back to that room. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) lastView?.requestFocus()
    }

    companion object {
        fun newInstance() = LiveRecommendFragment()
    }
}
