/*
 * Shows the live rooms of one sub-area as a paged list. newInstance stores the area id, parent id
 * and title as arguments, and onCreate reads them back. initViews shows the title and starts with
 * paging off. onHook loads the first page when logged in, and otherwise asks the main activity to
 * show login. Each loadData reply replaces the list on page 1 or appends to it on later pages, and
 * both result paths clear the loading flag.
 */
package com.xx.blbl.ui.fragment.main.live

import android.os.Bundle
import android.view.View
import com.xx.blbl.model.live.LiveRoomItem
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.LiveCategoryDetailListWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.live.LiveRoomListAdapter
import com.xx.blbl.ui.fragment.BaseListFragment
import org.koin.android.ext.android.inject

class LiveCategoryDetailFragment : BaseListFragment<LiveRoomItem>() {
    /**
     * Assigned in createAdapter, so a response read before that would throw on this lateinit.
     */
    private lateinit var roomAdapter: LiveRoomListAdapter
    /**
     * Stays 0 until onCreate reads the arguments, and a missing key also reads as 0.
     */
    private var areaId = 0L
    private var areaParentId = 0L
    private var title = ""
    private val tempManager: TempManager by inject()

    override fun createAdapter(): BaseAdapter {
        roomAdapter = LiveRoomListAdapter()
        return roomAdapter
    }

    override fun loadData(page: Int) {
        loading = true

        networkManager.request(networkManager.api.getLiveSecondList(
            "https://api.live.bilibili.com/xlive/web-interface/v1/second/getList",
            "web",
            areaParentId,
            areaId,
            page
        ), LiveCategoryDetailListWrapper::class.java, object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                loading = false
                setLoadingVisible(false)
                // A null response, null data or null list returns here with the spinner hidden and
                // paging state unchanged.
                val data = (response?.data as LiveCategoryDetailListWrapper?)?.list ?: return
                // An empty page ends the paging and leaves the adapter as it was.
                if (data.isEmpty()) return setHasMore(false)

                showContent()
                if (page == 1) {
                    // A full first page means more pages may follow
                    setHasMore(data.size >= 20)
                    // setData replaces the list, so reloading page 1 drops rooms appended from
                    // later pages.
                    roomAdapter.setData(data.toMutableList())
                    recyclerView?.requestFocus()
                } else {
                    if (data.isEmpty()) {
                        setHasMore(false)
                    } else {
                        // Any non-empty later page keeps paging on; with 5 rooms on page 3, page 4
                        // is still asked for, and its empty reply stops paging.
                        setHasMore(true)
                        roomAdapter.addData(data.toMutableList())
                    }
                }
            }

            override fun onFailure(throwable: Throwable?) {
                loading = false
                setLoadingVisible(false)
                // A failed later page leaves the rooms already shown in place.
                if (page == 1) {
                    showError(throwable?.message)
                }
            }
        })
    }

    fun supportsPaging(): Boolean = true

    override fun onHook() {
        if (tempManager.isLogin) {
            initLoadData()
            return
        }

        mainActivity?.showLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            areaId = it.getLong("areaId")
            areaParentId = it.getLong("areaParentId")
            title = "${it.getString("title")}"
        }
    }

    override fun initViews(view: View) {
        super.initViews(view)
        showText(title)
        // Paging stays off until the size of the first page turns it on.
        setHasMore(false)
    }

    companion object {
        fun newInstance(areaId: Long, areaParentId: Long, title: String): LiveCategoryDetailFragment {
            val fragment = LiveCategoryDetailFragment()
            val args = Bundle()
            // These keys must match the ones onCreate reads.
            args.putLong("areaId", areaId)
            args.putLong("areaParentId", areaParentId)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }
}
