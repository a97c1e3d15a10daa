/*
 * Hosts a tabbed pager of fixed categories. The TabLayout is linked to a ViewPager whose
 * CategoryTabAdapter builds child pages through childFragmentManager. setupData then hands the
 * adapter a hard-coded category list. On view destruction the pages and the pager adapter are torn
 * down before the base class runs, and the view references are dropped afterwards.
 */
package com.xx.blbl.ui.fragment.main

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.xx.blbl.R
import com.xx.blbl.model.CategoryModel
import com.xx.blbl.ui.adapter.tab.CategoryTabAdapter
import com.xx.blbl.ui.fragment.TabFragment

class CategoryFragment : TabFragment() {
    var adapter: CategoryTabAdapter? = null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    override fun initViews(view: View) {
        tabLayout = view.findViewById(R.id.tabLayout)
        viewPager = view.findViewById(R.id.viewPager)
        // childFragmentManager ties the page fragments to this fragment, so the hide and show
        // forwarding in TabFragment reaches them.
        adapter = CategoryTabAdapter(childFragmentManager)
        viewPager?.adapter = adapter
        tabLayout?.setupWithViewPager(viewPager)
        // Keeps one page on each side of the current tab alive instead of rebuilding it when the
        // user swipes.
        viewPager?.offscreenPageLimit = 1
        setupData()
    }


    /**
     * Runs after the pager and tabs are linked. Each CategoryModel pairs a numeric id with a
     * localized title, and the list order is the order the tabs appear in.
     */
    private fun setupData() {
        val categoryData: MutableList<CategoryModel> = ArrayList<CategoryModel>()
        categoryData.add(CategoryModel(0, getString(R.string.recommend)))
        categoryData.add(CategoryModel(1, getString(R.string.anime)))
        categoryData.add(CategoryModel(3, getString(R.string.music)))
        categoryData.add(CategoryModel(129, getString(R.string.dance)))
        categoryData.add(CategoryModel(4, getString(R.string.game)))
        categoryData.add(CategoryModel(36, getString(R.string.tech)))
        categoryData.add(CategoryModel(188, getString(R.string.digital)))
        categoryData.add(CategoryModel(234, getString(R.string.sport)))
        categoryData.add(CategoryModel(223, getString(R.string.car)))
        categoryData.add(CategoryModel(160, getString(R.string.life)))
        categoryData.add(CategoryModel(211, getString(R.string.food)))
        categoryData.add(CategoryModel(217, getString(R.string.animal)))
        categoryData.add(CategoryModel(119, getString(R.string.kichiku)))
        categoryData.add(CategoryModel(155, getString(R.string.fashion)))
        categoryData.add(CategoryModel(5, getString(R.string.entertainment)))
        categoryData.add(CategoryModel(181, getString(R.string.cinema)))
        categoryData.add(CategoryModel(177, getString(R.string.documentary)))
        categoryData.add(CategoryModel(23, getString(R.string.movie)))
        categoryData.add(CategoryModel(11, getString(R.string.tv_series)))
        adapter?.setCategories(categoryData)
    }


    override fun onDestroyView() {
        // Pages and the pager adapter are detached while the views still exist, before
        // super.onDestroyView, and the fields are nulled only after it.
        adapter?.removeAll()
        viewPager?.removeAllViews()
        viewPager?.adapter = null
        super.onDestroyView()
        tabLayout = null
        adapter = null
        viewPager = null
    }

    companion object {

        fun newInstance() = CategoryFragment()
    }
}
