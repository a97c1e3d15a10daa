/*
 * Tests the category tab. There, CategoryFragment holds a pager of CategorySubFragments, and
 * `shownPage` picks the one that is resumed. The first test opens a region tab and compares its
 * list with the server's videos of that region, newest first, then replaces the region list
 * through the adapter. The second forces the first load to fail with an unreachable base address,
 * and checks that retry loads the page once the address is restored.
 */
package com.xx.blbl.ui.fragment.main

import android.view.View
import com.xx.blbl.AppController
import com.xx.blbl.AppDriver
import com.xx.blbl.R
import com.xx.blbl.model.CategoryModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.stubserver.int
import com.xx.blbl.stubserver.long
import com.xx.blbl.stubserver.str
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.ui.fragment.main.category.CategorySubFragment
import com.xx.blbl.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryFragmentTest {
    private fun shownPage(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>()
        .single().childFragmentManager.fragments.filterIsInstance<CategorySubFragment>().single { it.isResumed }

    @Test
    fun aRegionTabShowsThatRegionsVideosOnOnePage() {
        val activity = AppDriver.launch() as MainActivity
        AppDriver.step(activity, "click:tab_2")
        // Tab 2 of the category tabs is expected to be the region with tid 3, as the server filter
        // below shows.
        activity.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single().tabLayout!!.getTabAt(2)!!.view.performClick()
        AppDriver.settle()
        val adapter = shownPage(activity).adapter!!
        val music = AppDriver.server.list("videos").filter { it.int("tid") == 3 }.sortedByDescending { it.long("pubdate") }
        assertTrue(AppDriver.waitFor { adapter.getDataSize() == music.size })
        assertEquals(music.map { it.str("title") }, adapter.dataSource.map { (it as VideoModel).title })
        // The item count equals the data size, so no load-more row is added when everything fits
        // in one page.
        assertEquals("one page: no load-more row", music.size, adapter.itemCount)

        // Another list of regions replaces the pages made for the first.
        activity.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single().adapter!!
            .setCategories(listOf(CategoryModel(36, "科技")))
        AppDriver.settle()
        assertEquals(36, (shownPage(activity).requireArguments().getSerializable("category") as CategoryModel).id)
    }

    @Test
    fun retryAfterAFailedFirstPageLoadsIt() {
        val activity = AppDriver.launch() as MainActivity
        // Removes the cached first page, so the page really requests from the network and hits the
        // failing address.
        GlobalContext.get().get<TempManager>().cache.remove("CategorySubFragmentCache0")
        // Port 1 on loopback refuses connections, so the first load fails and the retry button
        // shows with no data.
        PreferenceUtil.putString(AppController.instance, "apiBaseUrl", "http://127.0.0.1:1")
        AppDriver.step(activity, "click:tab_2")
        val page = shownPage(activity)
        val retry = page.requireView().findViewById<View>(R.id.retry_button)
        assertTrue(AppDriver.waitFor { retry.isShown })
        assertEquals(0, page.adapter!!.getDataSize())
        // The real base is restored before retry. The reload then gives at least 20 videos,
        // starting with the server's newest by pubdate.
        PreferenceUtil.putString(AppController.instance, "apiBaseUrl", AppDriver.server.base)
        retry.performClick()
        val newest = AppDriver.server.list("videos").maxByOrNull { it.long("pubdate") }!!
        assertTrue(AppDriver.waitFor { page.adapter!!.getDataSize() >= 20 })
        assertEquals(newest.str("title"), (page.adapter!!.getItem(0) as VideoModel).title)
    }
}
