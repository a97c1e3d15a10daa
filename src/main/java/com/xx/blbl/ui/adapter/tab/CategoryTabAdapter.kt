/*
 * Feeds a view pager with one CategorySubFragment page for each CategoryModel in categoryList,
 * titled with that model's name. setCategories and removeAll replace or empty the list and notify
 * the pager. Because every page reports POSITION_NONE, each notification rebuilds the pages from
 * the new list.
 */
package com.xx.blbl.ui.adapter.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.xx.blbl.model.CategoryModel
import com.xx.blbl.ui.fragment.main.category.CategorySubFragment

import java.util.ArrayList

class CategoryTabAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var categoryList: ArrayList<Any> = ArrayList()
    
    fun setCategories(categories: List<Any>) {
        categoryList.clear()
        categoryList.addAll(categories)
        notifyDataSetChanged()
    }
    
    /**
     * Every page counts as changed, so a new category list replaces the pages already made.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun getCount(): Int {
        return categoryList.size
    }
    
    override fun getItem(position: Int): Fragment {
        // A position outside the list yields a blank Fragment instead of an index or cast failure.
        // Every entry inside the list must be a CategoryModel.
        return if(position in categoryList.indices)CategorySubFragment.newInstance(categoryList[position] as CategoryModel)else Fragment()
    }
    
    override fun getPageTitle(position: Int): CharSequence {
        return if (position < categoryList.size) (categoryList[position] as CategoryModel).name else ""
    }
    
    fun removeAll() {
        categoryList.clear()
        notifyDataSetChanged()
    }
}
