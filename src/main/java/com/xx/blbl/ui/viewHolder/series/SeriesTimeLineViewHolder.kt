/*
 * Shows one day's episodes in a six-column grid and lets a radio group switch which day is shown.
 * bind stores the day list and fills the adapter. The radio listener maps each button to a
 * position and calls selectPosition, which finds the matching entry by searching outward from the
 * entry flagged as today. selectPosition does nothing until bind has set days, so bind must run
 * first. An empty or null episode list hides the grid and shows the empty image instead.
 */
package com.xx.blbl.ui.viewHolder.series

import android.view.View
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.model.series.timeline.TimeLineADayModel
import com.xx.blbl.ui.adapter.series.TimeLineLaneCellAdapter

class SeriesTimeLineViewHolder(val view: View):RecyclerView.ViewHolder(view) {
    val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
    val imageEmpty: AppCompatImageView = view.findViewById(R.id.image_empty)
    val radioGroup: RadioGroup = view.findViewById(R.id.radio_group)
    val adapter: TimeLineLaneCellAdapter = TimeLineLaneCellAdapter()
    var days:List<TimeLineADayModel>? = null
    init {
        // Six cells per row; the adapter supplies one cell per episode.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context,6)
        recyclerView.adapter = adapter
        // Each of the eight listed buttons maps to a position from 0 to 7; any other checked id,
        // such as a cleared selection, changes nothing.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.radio_today -> selectPosition(0)
                R.id.radio_mon -> selectPosition(1)
                R.id.radio_tue -> selectPosition(2)
                R.id.radio_web -> selectPosition(3)
                R.id.radio_tur -> selectPosition(4)
                R.id.radio_thr -> selectPosition(5)
                R.id.radio_friday -> selectPosition(6)
                R.id.radio_sat -> selectPosition(7)
            }
        }
    }

    fun bind(models: List<TimeLineADayModel>) {
        days = models
        // Shows the day flagged is_today (the first day when none is), without changing
        // visibility or the checked radio button.
        val episodes = (models.firstOrNull { it.is_today == 1 } ?: models[0]).episodes
        if (episodes != null) {
            adapter.setData(episodes)
        }
    }
    /**
     * Position 0 is the radio_today button and the day flagged is_today. The other positions are
     * matched against day_of_week.
     */
    fun selectPosition(position:Int) {
        if (days != null) {
            // Index of the entry flagged as today; searches go backwards or forwards from it
            var todayPosition = 7
            // When several entries are flagged, the last one wins; when none is, the value stays
            // 7.
            days!!.forEachIndexed { index, timeLineADayModel ->
                if (timeLineADayModel.is_today==1) {
                    todayPosition = index
                }
            }
            // Position 0 shows today's entry here, but the comparison below still runs, and it
            // changes the display again only if an entry has day_of_week 0.
            if (position==0) {
                if (days!![todayPosition].episodes!=null && days!![todayPosition].episodes!!.isNotEmpty()) {
                    imageEmpty.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    adapter.setData(days!![todayPosition].episodes!!)
                }else {
                    imageEmpty.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
            }
            // Example: today's entry has day_of_week 3. Picking position 1 searches from
            // todayPosition down to index 1 for day_of_week 1, while picking 5 searches from
            // todayPosition up to the end of the list.
            if (days!![todayPosition].day_of_week>position) {
                for (i in todayPosition downTo 1) {
                    // The first match ends the search; when no entry matches, the grid, the empty
                    // image and the adapter data are left as they were.
                    if (days!![i].day_of_week == position) {
                        if (days!![i].episodes!=null && days!![i].episodes!!.isNotEmpty()) {
                            imageEmpty.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            adapter.setData(days!![i].episodes!!)
                            break
                        }else {
                            imageEmpty.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                            break
                        }
                    }
                }
            }else {
                for (i in todayPosition until  days!!.size) {
                    // Forward search from today's index, including it; this branch also handles a
                    // position equal to today's day_of_week.
                    if (days!![i].day_of_week == position) {
                        if (days!![i].episodes!=null && days!![i].episodes!!.isNotEmpty()) {
                            imageEmpty.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            adapter.setData(days!![i].episodes!!)
                            break
                        }else {
                            imageEmpty.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                            break
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Builds the holder from an inflated item view; all view lookups and listeners are set up
         * in the constructor.
         */
        fun newInstance(view:View):SeriesTimeLineViewHolder {
            return SeriesTimeLineViewHolder(view)
        }
    }

}
