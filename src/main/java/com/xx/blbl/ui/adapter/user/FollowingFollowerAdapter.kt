/*
 * Lists users in a RecyclerView, each row a UserViewHolder inflated from item_user_blbl and bound
 * to the UserInfoModel that BaseAdapter's getItem returns for its position. Clicking a row opens
 * that user's space through HandleClick with the user's mid and uname. Focusing a row stores its
 * view in lastView.
 */
package com.xx.blbl.ui.adapter.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.user.UserInfoModel
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.search.UserViewHolder
import com.xx.blbl.util.HandleClick

class FollowingFollowerAdapter : BaseAdapter() {
 
    private val onItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, pos: Int) {
            // If getItem gives null for this position, the click ends without navigating.
            val item = getItem(pos) as UserInfoModel? ?: return
            HandleClick.clickUserSpace(view?.context, item.mid, item.uname)
        }
    }
    
    private val onFocusListener = object : OnFocusListener {
        override fun onFocus(view: View?, pos: Int, focus: Boolean) {
            lastView = view
        }
    }
    
    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_user_blbl, parent, false)
        return UserViewHolder.newInstance(itemView, onItemClickListener, onFocusListener)
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if(holder !is UserViewHolder)return
        // A null item leaves the holder showing whatever it was last bound to.
        val item = getItem(position) as UserInfoModel? ?: return
        holder.bind(item)
    }
}
