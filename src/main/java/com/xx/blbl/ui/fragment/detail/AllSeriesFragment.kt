/*
 * filterAdapter holds the filter rows and their current choices for the fragment's whole life.
 * loadData turns them into a key-value query for getAllSeries on every page. A row's dialog
 * changes one choice and restarts loading, and answers fill the grid through the BaseListFragment
 * adapter.
 */
package com.xx.blbl.ui.fragment.detail

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.lane.LaneItemModel
import com.xx.blbl.model.series.AllSeriesFilterModel
import com.xx.blbl.model.series.SeriesTypeEnum
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.response.AllSeriesWrapper
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.adapter.series.AllSeriesFilterAdapter
import com.xx.blbl.ui.adapter.series.AllSeriesListAdapter
import com.xx.blbl.ui.fragment.BaseListFragment
import com.xx.blbl.util.AllSeriesFilterTypeGenerator

/**
 * Every series of one type (SeriesTypeEnum.type) as a poster grid, under the filter rows of that
 * type. Choosing another option of a row loads the grid again from page 1.
 */
class AllSeriesFragment : BaseListFragment<LaneItemModel>() {
    /**
     * A field not tied to the view, so chosen options survive a rebuilt view.
     */
    private val filterAdapter = AllSeriesFilterAdapter()
    /**
     * Anime is kept only when there are no arguments at all; with arguments but no key, getInt
     * gives 0.
     */
    private var seasonType = SeriesTypeEnum.Anime.type

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        seasonType = arguments?.getInt("seasonType") ?: seasonType
    }

    override fun getLayoutId(): Int = R.layout.fragment_all_series

    override fun getColumnNumber(): Int = 6

    override fun createAdapter(): BaseAdapter = AllSeriesListAdapter()

    override fun initViews(view: View) {
        val filterView: RecyclerView = view.findViewById(R.id.recycler_view_filter)
        filterView.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        filterView.adapter = filterAdapter
        // Rows are built only once, so a rebuilt view keeps the current choices instead of
        // resetting them.
        if (filterAdapter.itemCount == 0) filterAdapter.setData(filters(AllSeriesFilterTypeGenerator(view.context)))
        filterAdapter.onItemClick = object : OnItemClickListener {
            override fun onClick(itemView: View?, position: Int) {
                val filter = filterAdapter.getItem(position) ?: return
                val titles = filter.options.orEmpty().map { it.title }.toTypedArray()
                // The checked item is the row's current choice.
                AlertDialog.Builder(view.context).setTitle(filter.title)
                    .setSingleChoiceItems(titles, filter.currentSelect) { dialog, which ->
                        dialog.dismiss()
                        // The dialog is dismissed first; picking the option already chosen closes
                        // it without reloading.
                        if (which == filter.currentSelect) return@setSingleChoiceItems
                        // The choice is stored before initLoadData, so the new query already
                        // carries it.
                        filterAdapter.updateItemSelect(position, which)
                        initLoadData()
                    }.show()
            }
        }
        // Called after the filter adapter is filled, since loadData builds its query from those
        // rows.
        super.initViews(view)
    }

    /** The rows each type is filtered by. */
    private fun filters(generator: AllSeriesFilterTypeGenerator): List<AllSeriesFilterModel> = with(generator) {
        // Each list's order is the order the rows are shown; unlisted types get order, style and
        // pay only.
        val type = seasonType
        when (type) {
            SeriesTypeEnum.Anime.type -> listOf(filterOrder(type), filterType(), filterSpoken(), filterArea(type), filterStatus(),
                filterPay(), filterSeason(), filterYear(), filterStyle(type))
            SeriesTypeEnum.ChinaAnime.type -> listOf(filterOrder(type), filterType(), filterStatus(), filterPay(), filterYear(), filterStyle(type))
            SeriesTypeEnum.Movie.type, SeriesTypeEnum.Drama.type ->
                listOf(filterOrder(type), filterArea(type), filterStyle(type), filterReleaseDate(), filterPay())
            SeriesTypeEnum.Documentary.type -> listOf(filterOrder(type), filterStyle(type), filterReleaseDate(), filterPublish(), filterPay())
            else -> listOf(filterOrder(type), filterStyle(type), filterPay())
        }
    }

    override fun loadData(page: Int) {
        loading = true
        if (page == 1) setLoadingVisible(true)
        // Each row sends its chosen option's value under its key.
        val query = filterAdapter.getData().associate { it.key to (it.options?.getOrNull(it.currentSelect)?.value ?: "-1") }
        networkManager.getAllSeries(seasonType, query, page, object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                // The loading state ends on every answer, good or not.
                loading = false
                setLoadingVisible(false)
                val data = response?.data as AllSeriesWrapper?
                if (response?.code != 0 || data == null) return onFailure(Exception(response?.message))
                val list = data.list.orEmpty().toMutableList<Any>()
                if (page == 1) {
                    // An empty grid stays under the filter rows, so another option can be chosen.
                    adapter?.setData(list)
                    showContent()
                } else {
                    adapter?.addData(list)
                }
                // Paging continues only when has_next is 1.
                setHasMore(data.has_next == 1)
            }

            override fun onFailure(throwable: Throwable?) {
                loading = false
                setLoadingVisible(false)
                // A later failure rolls the counter back by one, so the same page is asked for
                // again.
                if (page == 1) showError(throwable?.message) else this@AllSeriesFragment.page--
            }
        })
    }

    companion object {
        /**
         * seasonType is matched against SeriesTypeEnum type values; any other value gets the short
         * filter list.
         */
        fun newInstance(seasonType: Int) = AllSeriesFragment().apply {
            arguments = Bundle().apply { putInt("seasonType", seasonType) }
        }
    }
}
