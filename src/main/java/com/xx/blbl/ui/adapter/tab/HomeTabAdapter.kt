/*
 * Drives the home view pager, whose page count and titles come from categoryList while the pages
 * themselves are fixed by position: recommend, hot and two LaneFragment pages. setCategories and
 * removeAll replace or empty the list and notify the pager. getItemPosition is not overridden, so
 * pages already built stay in place and only the count and titles follow the list.
 */
package com.xx.blbl.ui.adapter.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.xx.blbl.model.CategoryModel
import com.xx.blbl.ui.fragment.main.home.HotFragment
import com.xx.blbl.ui.fragment.main.home.LaneFragment
import com.xx.blbl.ui.fragment.main.home.RecommendFragment

import java.util.ArrayList

class HomeTabAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var categoryList: ArrayList<Any> = ArrayList()
    
    fun setCategories(categories: List<Any>) {
        categoryList.clear()
        categoryList.addAll(categories)
        notifyDataSetChanged()
    }
    
    override fun getCount(): Int {
        return categoryList.size
    }
    
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> RecommendFragment.newInstance()
            1-> HotFragment.newInstance()
            // The LaneFragment argument, 1 or 2, is what tells positions 2 and 3 apart. Positions
            // from 4 on get a blank Fragment.
            2-> LaneFragment.newInstance(1)
            3-> LaneFragment.newInstance(2)
            else -> Fragment()
        }

    }
    
    override fun getPageTitle(position: Int): CharSequence {
        return if (position < categoryList.size)(categoryList[position] as CategoryModel).name else ""
    }
    
    fun removeAll() {
        categoryList.clear()
        notifyDataSetChanged()
    }
}
