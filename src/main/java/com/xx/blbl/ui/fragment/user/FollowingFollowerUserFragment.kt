package com.xx.blbl.ui.fragment.user

import android.view.View
import com.xx.blbl.R
import com.xx.blbl.ui.BaseFragment

class FollowingFollowerUserFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.view_recyclerview

    override fun initViews(root: View) {}

    companion object {
        fun newInstance(userId: String, type: Int) = FollowingFollowerUserFragment()
    }
}
