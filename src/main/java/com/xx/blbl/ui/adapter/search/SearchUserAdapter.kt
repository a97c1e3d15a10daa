/*
 * Shows user search results as cards through BaseAdapter. Clicking a card opens that user's space,
 * and focusing a card records it as lastView. Every UserViewHolder receives the same click and
 * focus listener objects.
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
import com.xx.blbl.ui.viewHolder.search.UserViewHolder
import com.xx.blbl.util.HandleClick

class SearchUserAdapter : BaseAdapter() {
    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserViewHolder.newInstance(LayoutInflater.from(parent.context).inflate(R.layout.search_user_item, parent, false),onItemClickListener,onFocusListener)
    }

    /**
     * A null item at pos does nothing. Otherwise the item's mid and uname go to
     * HandleClick.clickUserSpace together with the clicked view's context, which is null when view
     * is null.
     */
    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            val item = getItem(pos)
            if (item!=null){
                HandleClick.clickUserSpace(view?.context,(item as SearchItemModel).mid,item.uname)
            }
        }

    }
    /**
     * This runs both when focus is gained and when it is lost, so lastView holds whichever card
     * changed focus last.
     */
    private val onFocusListener = object : OnFocusListener {
        override fun onFocus(view: View?, pos: Int, hasFocus: Boolean) {
            lastView = view
        }

    }
    /**
     * Holders of other types and null items are skipped, and those holders stay unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserViewHolder){
            if (getItem(position)!=null){
                val item = getItem(position)!!
                holder.bind(item as SearchItemModel)
            }
        }
    }

}
