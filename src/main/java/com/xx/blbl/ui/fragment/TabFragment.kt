package com.xx.blbl.ui.fragment

import android.os.Bundle
import com.xx.blbl.ui.BaseFragment

/**
 * Base for tab fragments: the sections, whose pages sit in a pager. onCreate only calls through.
 */
abstract class TabFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /** The page shown in the section is hidden and shown with it (its list then returns the focus). */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        childFragmentManager.fragments.filter { it.isMenuVisible }.forEach { it.onHiddenChanged(hidden) }
    }
}
