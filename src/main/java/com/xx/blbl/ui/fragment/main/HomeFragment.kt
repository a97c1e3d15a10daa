/*
 * Builds the home screen's tab strip. initViews finds the tab layout and the pager and attaches a
 * HomeTabAdapter backed by the child fragment manager. It links the tabs to the pager, then hands
 * the adapter four fixed categories. onDestroyView undoes this in reverse order, so no view or
 * adapter outlives the fragment's view.
 */
package com.xx.blbl.ui.fragment.main

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.xx.blbl.R
import com.xx.blbl.model.CategoryModel
import com.xx.blbl.ui.adapter.tab.HomeTabAdapter
import com.xx.blbl.ui.fragment.TabFragment

/**
 * The home section: recommend, hot, and the anime and film lanes, in HomeTabAdapter's order.
 */
class HomeFragment : TabFragment() {
    var adapter: HomeTabAdapter? = null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    override fun initViews(root: View) {
        tabLayout = root.findViewById(R.id.tabLayout)
        viewPager = root.findViewById(R.id.viewPager)
        // childFragmentManager ties the page fragments to this fragment, so they go when it goes.
        adapter = HomeTabAdapter(childFragmentManager)
        viewPager?.adapter = adapter
        tabLayout?.setupWithViewPager(viewPager)
        // Ids 0 to 3 follow the list order. The tabs show the adapter's titles, which TabLayout
        // reads again whenever the adapter reports a change.
        adapter?.setCategories(
            listOf(
                CategoryModel(0, getString(R.string.title_recommend)),
                CategoryModel(1, getString(R.string.hot)),
                CategoryModel(2, getString(R.string.anim)),
                CategoryModel(3, getString(R.string.film_and_tv))
            )
        )
    }

    override fun onDestroyView() {
        // The pages are removed and the pager is unhooked before super, while the views still
        // exist. The fields are cleared afterwards, so the next initViews starts fresh.
        adapter?.removeAll()
        viewPager?.adapter = null
        super.onDestroyView()
        tabLayout = null
        adapter = null
        viewPager = null
    }

    companion object {
        fun newInstance() = HomeFragment()
    }
}
