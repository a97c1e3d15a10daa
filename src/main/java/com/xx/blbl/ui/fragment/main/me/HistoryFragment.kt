package com.xx.blbl.ui.fragment.main.me

import android.view.View
import com.xx.blbl.R
import com.xx.blbl.ui.BaseFragment

class HistoryFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.view_recyclerview

    override fun initViews(root: View) {}

    companion object {
        fun newInstance() = HistoryFragment()
    }
}
