/*
 * Shows a season list, binding each SeriesModel to a MovieViewHolder on the item_normal layout.
 * setData replaces the whole list and redraws all rows. A tap opens the chosen season through
 * HandleClick.clickSeries, passing its season_id and title with no episode id. The caller sets
 * currentSeasonId, which stays 0 until then.
 */
package com.xx.blbl.ui.adapter.series

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.toastfix.toastcompatwrapper.ToastHandler
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.series.SeriesModel
import com.xx.blbl.ui.viewHolder.MovieViewHolder
import com.xx.blbl.util.HandleClick

class SeriesSeasonAdapter (): RecyclerView.Adapter<MovieViewHolder>() {

    private val dataSource = ArrayList<SeriesModel>()

    fun setData(list: List<SeriesModel>){
        dataSource.clear()
        dataSource.addAll(list)
        notifyDataSetChanged()
    }

    var currentSeasonId:Long = 0

    private  val onItemClick: OnItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            // Tapping the season that is already open shows a short toast and returns without
            // navigating.
            if (dataSource[pos].season_id == currentSeasonId){
                view?.context?.let {
                    ToastHandler.showToast(it, it.getString(R.string.current_tag_block), Toast.LENGTH_SHORT)
                }
                return
            }
            HandleClick.clickSeries(view?.context,dataSource[pos].season_id,null,dataSource[pos].season_title)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        return MovieViewHolder.newInstance(LayoutInflater.from(parent.context).inflate(R.layout.item_normal, parent, false),onItemClick)
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        holder.bind(dataSource[position])
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

}
