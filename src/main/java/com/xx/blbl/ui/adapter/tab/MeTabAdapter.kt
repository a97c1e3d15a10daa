/*
 * Backs the personal-section view pager, whose page count and titles come from the CategoryModel
 * entries in categoryList. Each position maps to a fixed fragment: history, favorites, two
 * followed-series pages and watch-later. setCategories and removeAll replace or empty the list and
 * notify the pager.
 */
package com.xx.blbl.ui.adapter.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.xx.blbl.model.CategoryModel
import com.xx.blbl.ui.fragment.main.me.FavoriteFragment
import com.xx.blbl.ui.fragment.main.me.HistoryFragment
import com.xx.blbl.ui.fragment.main.me.LaterWatchFragment
import com.xx.blbl.ui.fragment.main.me.MyFollowingSeriesFragment

import java.util.ArrayList

class MeTabAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
            0 -> HistoryFragment.newInstance()
            1-> FavoriteFragment.newInstance()
            // MyFollowingSeriesFragment gets 1 at position 2 and 2 at position 3. The list order
            // must follow this mapping for titles to match pages, and entries past the fifth get
            // blank Fragments.
            2-> MyFollowingSeriesFragment.newInstance(1)
            3-> MyFollowingSeriesFragment.newInstance(2)
            4-> LaterWatchFragment.newInstance()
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
