/*
 * Uses the same tab layout as the home screen, for the user's own lists. initViews links a
 * MeTabAdapter to the pager and the tabs and gives it five fixed categories. onDestroyView removes
 * the pages, detaches the adapter and drops the view references.
 */
package com.xx.blbl.ui.fragment.main

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.xx.blbl.R
import com.xx.blbl.model.CategoryModel
import com.xx.blbl.ui.adapter.tab.MeTabAdapter
import com.xx.blbl.ui.fragment.TabFragment

/**
 * The me section: history, favourites, followed anime, followed series and watch later, in
 * MeTabAdapter's order.
 */
class MeFragment : TabFragment() {
    var adapter: MeTabAdapter? = null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    override fun initViews(root: View) {
        tabLayout = root.findViewById(R.id.tabLayout)
        viewPager = root.findViewById(R.id.viewPager)
        adapter = MeTabAdapter(childFragmentManager)
        viewPager?.adapter = adapter
        tabLayout?.setupWithViewPager(viewPager)
        // Ids 0 to 4 follow the list order, history first, so each tab's position and its id are
        // the same number.
        adapter?.setCategories(
            listOf(
                CategoryModel(0, getString(R.string.history)),
                CategoryModel(1, getString(R.string.favorite)),
                CategoryModel(2, getString(R.string.follow_anim)),
                CategoryModel(3, getString(R.string.follow_series)),
                CategoryModel(4, getString(R.string.later_watch))
            )
        )
    }

    override fun onDestroyView() {
        // The pages are removed and the pager unhooked before super, while the views exist; the
        // references are cleared after it.
        adapter?.removeAll()
        viewPager?.adapter = null
        super.onDestroyView()
        tabLayout = null
        adapter = null
        viewPager = null
    }

    companion object {
        fun newInstance() = MeFragment()
    }
}
