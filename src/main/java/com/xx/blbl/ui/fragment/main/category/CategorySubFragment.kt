package com.xx.blbl.ui.fragment.main.category

import android.view.View
import com.xx.blbl.R
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.model.CategoryModel

class CategorySubFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.view_recyclerview

    override fun initViews(root: View) {}

    companion object {
        fun newInstance(category: CategoryModel) = CategorySubFragment()
    }
}
