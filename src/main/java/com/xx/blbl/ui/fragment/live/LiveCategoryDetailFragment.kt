package com.xx.blbl.ui.fragment.live

import account.LoginStatus
import adapters.LiveCategoryAdapter
import android.os.Bundle
import android.view.View
import com.xx.blbl.model.live.LiveRoomItem
import com.xx.blbl.network.response.LiveCategoryDetailListWrapper
import com.xx.blbl.ui.ItemAdapter
import com.xx.blbl.ui.fragment.BaseListFragment
import data.LiveRepository
import data.ResponseObserver
import data.ResultCallback
import org.koin.android.ext.android.inject
import remote.ApiResponse

class LiveCategoryDetailFragment : BaseListFragment<LiveRoomItem>() {
    private val repository: LiveRepository by inject()
    private lateinit var adapter: LiveCategoryAdapter
    private var areaId = 0L
    private var areaParentId = 0L
    private var title = ""
    private val loginStatus: LoginStatus by inject()

    override fun createAdapter(): ItemAdapter<LiveRoomItem> {
        adapter = LiveCategoryAdapter()
        return adapter
    }

    override fun loadData(page: Int) {
        isLoading = true

        repository.api.getLiveSecondList(
            "https://api.live.bilibili.com/xlive/web-interface/v1/second/getList",
            "web",
            areaParentId,
            areaId,
            page
        ).enqueue(ResponseObserver(object : ResultCallback {
            override fun onSuccess(response: Any?) {
                // Loading is cleared before any early return, so a request always ends the loading
                // state.
                isLoading = false
                setLoading(false)
                // An absent or differently typed body ends here with the loading state already
                // cleared and the list unchanged.
                val response = response as ApiResponse<LiveCategoryDetailListWrapper>? ?: return
                val data = response.data?.list ?: return
                // An empty list leaves the adapter and the paging flag as they were.
                if (data.isEmpty()) return

                hideEmptyView()
                if (page == 1) {
                    // A full first page means more pages may follow
                    setHasMore(data.size >= 20)
                    adapter.setData(data)
                    contentView?.requestFocus()
                } else {
                    if (data.isEmpty()) {
                        setHasMore(false)
                    } else {
                        setHasMore(true)
                        adapter.addData(data)
                    }
                }
            }

            override fun onError(throwable: Throwable?) {
                isLoading = false
                setLoading(false)
                // Errors on later pages are silent and keep the rows already loaded.
                if (page == 1) {
                    showError(throwable?.message)
                }
            }
        }))
    }

    override fun supportsPaging(): Boolean = true

    override fun onRetry() {
        // Retry reloads only when logged in. Otherwise it asks for login instead.
        if (loginStatus.isLoggedIn) {
            reload()
            return
        }

        mainActivity?.showLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing ids read as 0.
            areaId = it.getLong("areaId")
            areaParentId = it.getLong("areaParentId")
            // A missing title becomes the text "null" through the template.
            title = "${it.getString("title")}"
        }
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        setTitle(title)
        // Paging stays off until a first page of 20 or more rows turns it on.
        setHasMore(false)
    }
}
