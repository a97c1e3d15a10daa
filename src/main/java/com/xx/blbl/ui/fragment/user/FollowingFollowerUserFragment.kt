/*
 * Pages a user's following or follower list. The user id and the type come from the arguments, and
 * each page is fetched with them. PageCallback reads the list and whether more pages remain.
 */
package com.xx.blbl.ui.fragment.user

import android.os.Bundle
import com.xx.blbl.model.user.UserInfoModel
import com.xx.blbl.network.response.UserListWrapper
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.user.FollowingFollowerAdapter
import com.xx.blbl.ui.fragment.BaseListFragment
import com.xx.blbl.ui.fragment.PageCallback

/**
 * The users a user follows (type 0) or their followers (type 1); a user opens their space.
 */
class FollowingFollowerUserFragment : BaseListFragment<UserInfoModel>() {
    /**
     * Empty until onCreate reads the argument.
     */
    private var userId = ""
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = arguments?.getString("userId").orEmpty()
        type = arguments?.getInt("type") ?: 0
    }

    override fun createAdapter(): BaseAdapter = FollowingFollowerAdapter()

    override fun loadData(page: Int) {
        networkManager.getFollowingFollower(userId, type, page, PageCallback(this, page) { data ->
            val wrapper = data as UserListWrapper?
            wrapper?.list to (page * 20 < (wrapper?.total ?: 0))
        })
    }

    companion object {
        /**
         * These keys must match the ones onCreate reads.
         */
        fun newInstance(userId: String, type: Int) = FollowingFollowerUserFragment().apply {
            arguments = Bundle().apply {
                putString("userId", userId)
                putInt("type", type)
            }
        }
    }
}
