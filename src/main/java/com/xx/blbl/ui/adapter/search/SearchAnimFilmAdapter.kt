/*
 * Shows search results as movie cards through BaseAdapter. A click opens the series for that item,
 * and a focus change records the card. Every MovieViewHolder receives the same click and focus
 * listener objects.
 */
package com.xx.blbl.ui.adapter.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.search.SearchItemModel
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.MovieViewHolder
import com.xx.blbl.util.HandleClick

class SearchAnimFilmAdapter : BaseAdapter() {
    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MovieViewHolder.newInstance(LayoutInflater.from(parent.context).inflate(R.layout.movie_item, parent, false),onItemClickListener,onFocusListener)
    }

    /**
     * The item is looked up by position when the click happens. A null item does nothing;
     * otherwise its pgc_season_id and title go to HandleClick.clickSeries, with null as the third
     * argument.
     */
    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            val item = getItem(pos)
            if (item!=null){
                HandleClick.clickSeries(view?.context,(item as SearchItemModel).pgc_season_id,null,item.title)
            }
        }

    }
    /**
     * This runs whether focus is gained or lost, so lastView, which comes from BaseAdapter, ends
     * up holding whichever card changed focus last.
     */
    private val onFocusListener = object : OnFocusListener {
        override fun onFocus(view: View?, pos: Int, hasFocus: Boolean) {
            lastView = view
        }

    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of other types are left unbound, and so are positions whose item is null.
        if (holder is MovieViewHolder){
            if (getItem(position)!=null){
                val item = getItem(position)!!
                holder.bind(item as SearchItemModel)
            }
        }
    }

}
