/*
 * Shows series entries as movie cells, with BaseAdapter adding the load-more row at the end. Every
 * cell holder gets the same two listeners. A click looks up the SeriesModel at the given position
 * and opens it through HandleClick. A focus change stores the view in lastView, which
 * focusLastView later uses.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.series.SeriesModel
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.MovieViewHolder
import com.xx.blbl.util.HandleClick

class BaseMovieListAdapter : BaseAdapter() {

    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MovieViewHolder.newInstance(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_movie_cell, parent, false), onItemClickListener, onFocusListener
        )

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The load-more row at position dataSource.size gets a LoadMoreViewHolder, and getItem
        // returns null there, so that row is left exactly as inflated.
        if (holder is MovieViewHolder && getItem(position) != null) {
            holder.bind(getItem(position) as SeriesModel)
        }
    }

    private val onItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            (getItem(pos) as SeriesModel?)?.let {
                HandleClick.clickSeries(view?.context, it.season_id, null, it.title)
            }
        }
    }
    private val onFocusListener: OnFocusListener = object : OnFocusListener {
        override fun onFocus(view: View?, pos: Int, focus: Boolean) {
                lastView = view
        }
    }
}
