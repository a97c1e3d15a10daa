/*
 * Shows the live areas as tabs whose list comes from the network. initViews wires the pager and
 * the tab strip to a LiveTabAdapter and asks for data. onHook fetches the area list while the
 * loading state is on. A success fills the adapter with a recommend entry followed by the areas,
 * while a failure or a missing list shows an error instead. dataLoaded is set only on success.
 */
package com.xx.blbl.ui.fragment.main

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.xx.blbl.R
import com.xx.blbl.model.live.LiveAreaCategoryParent
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.ui.adapter.tab.LiveTabAdapter
import com.xx.blbl.ui.fragment.TabFragment

/**
 * The live section: the recommend page, then one page for each parent area of the live area list.
 */
class LiveFragment : TabFragment() {
    var adapter: LiveTabAdapter? = null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    override fun initViews(root: View) {
        tabLayout = root.findViewById(R.id.tabLayout)
        viewPager = root.findViewById(R.id.viewPager)
        adapter = LiveTabAdapter(childFragmentManager)
        viewPager?.adapter = adapter
        tabLayout?.setupWithViewPager(viewPager)
        loadData()
    }

    override fun onHook() {
        setLoadingVisible(true)
        networkManager.getLiveAreaList(object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                setLoadingVisible(false)
                @Suppress("UNCHECKED_CAST")
                val areas = response?.data as List<LiveAreaCategoryParent>? ?: return showError(response?.message)
                dataLoaded = true
                showContent()
                // The first entry only names the recommend page.
                val recommend = LiveAreaCategoryParent().apply { name = getString(R.string.title_recommend) }
                // Area i of the answer lands on tab i + 1 because tab 0 is the recommend page,
                // e.g. the first area is on tab 1.
                adapter?.setCategories(listOf(recommend) + areas)
            }

            override fun onFailure(throwable: Throwable?) {
                setLoadingVisible(false)
                showError(throwable?.message)
            }
        })
    }

    override fun onDestroyView() {
        // The pager drops its adapter before super, while it still exists. The fields are cleared
        // afterwards, so a later initViews builds new ones.
        viewPager?.adapter = null
        super.onDestroyView()
        tabLayout = null
        adapter = null
        viewPager = null
    }

    companion object {
        fun newInstance() = LiveFragment()
    }
}
