package com.xx.blbl.ui.fragment.live

import adapters.LiveRecommendAdapter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.ui.BaseFragment
import data.IndexResponseObserver
import data.LiveRepository
import org.koin.android.ext.android.inject

class LiveRecommendFragment : BaseFragment() {
    private val repository: LiveRepository by inject()
    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: LiveRecommendAdapter

    override fun getLayoutId(): Int = R.layout.activity_live

    override fun onViewCreated(view: View) {
        // If the layout has no such view, the null-safe calls below do nothing.
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(view.context)
        adapter = LiveRecommendAdapter()
        recyclerView?.adapter = adapter
        // The request runs on every view creation, so a recreated view fetches the list again.
        setLoading(true)
        repository.api.getLiveIndexList(
            "https://api.live.bilibili.com/xlive/web-interface/v1/index/getList",
            "web"
        ).enqueue(IndexResponseObserver(RecommendResultListener(this)))
    }
}
