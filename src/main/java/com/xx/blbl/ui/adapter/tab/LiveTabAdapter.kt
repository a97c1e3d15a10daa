/*
 * Supplies the live-section pages: position 0 is always a LiveRecommendFragment, and each later
 * position gets a LiveCategoryFragment for its LiveAreaCategoryParent entry. setCategories swaps
 * the whole list and notifies the pager.
 */
package com.xx.blbl.ui.adapter.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.xx.blbl.model.live.LiveAreaCategoryParent
import com.xx.blbl.ui.fragment.main.live.LiveCategoryFragment
import com.xx.blbl.ui.fragment.main.live.LiveRecommendFragment

import java.util.ArrayList

class LiveTabAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
        // The entry at index 0 is never passed to a fragment, yet getPageTitle still casts it, so
        // it must be a LiveAreaCategoryParent too. With an empty list the count is zero.
        return if (position == 0) {
            LiveRecommendFragment.newInstance()
        } else if (position in categoryList.indices) {
            LiveCategoryFragment.newInstance(categoryList[position] as LiveAreaCategoryParent)
        } else {
            Fragment()
        }
    }
    
    override fun getPageTitle(position: Int): CharSequence {
        return if (position < categoryList.size) (categoryList[position] as LiveAreaCategoryParent).name else ""
    }
}
