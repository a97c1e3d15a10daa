/*
 * Shows the areas of one live category in an eight-column grid. newInstance stores the category in
 * the arguments, and onCreate reads it back. initViews then gives its list to a
 * LiveCategoryAdapter.
 */
package com.xx.blbl.ui.fragment.main.live

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.model.live.LiveAreaCategoryParent
import com.xx.blbl.ui.BaseFragment
import com.xx.blbl.ui.adapter.live.LiveCategoryAdapter
import com.xx.blbl.ui.view.WrapContentGirdLayoutManager

class LiveCategoryFragment : BaseFragment() {

    var category: LiveAreaCategoryParent? = null

    companion object {
        fun newInstance(category: LiveAreaCategoryParent): LiveCategoryFragment {
            val fragment = LiveCategoryFragment()
            val args = Bundle()
            args.putSerializable("category", category)
            fragment.arguments = args
            return fragment
        }
    }

    var adapter: LiveCategoryAdapter? = null
    var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val cat = it.getSerializable("category")
            // If the stored value is not a LiveAreaCategoryParent, category stays null and the
            // grid stays empty.
            if (cat != null && cat is LiveAreaCategoryParent) {
                category = cat
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_recyclerview
    }

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = WrapContentGirdLayoutManager(view.context, 8)

        adapter = LiveCategoryAdapter()
        recyclerView?.adapter = adapter

        // The post defers filling the adapter to a later UI-thread pass, after initViews has
        // returned. A null category or list leaves the adapter unset.
        recyclerView?.post {
            category?.list?.let {
                adapter?.setData(it)
            }
        }
    }
}
