/*
 * Backs a single-selection list of followed profiles whose first row is a placeholder entry marked
 * with defaultItem = 1. init adds that placeholder, and setEntities adds it again each time. A
 * click from any view holder goes through onItemClickListener, which moves checkPosition, redraws
 * the old and new rows so just one shows as checked, and then forwards the click to
 * itemSelectListener. getCurrentUserId reads the uid of the checked row and returns an empty
 * string while the placeholder is checked.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.user.following.FollowingProfileModelWrapper
import com.xx.blbl.ui.viewHolder.FollowingViewHolder

class FollowingAdapter : RecyclerView.Adapter<FollowingViewHolder>() {
    val dataSource: ArrayList<FollowingProfileModelWrapper> = arrayListOf<FollowingProfileModelWrapper>()
    var itemSelectListener: OnItemClickListener? = null
    /**
     * Starts at 0, so the placeholder row shows as checked until a click moves the selection.
     */
    var checkPosition: Int = 0
    val onItemClickListener: OnItemClickListener = object : OnItemClickListener {
            override fun onClick(view: View?, position: Int) {
                val oldPosition = checkPosition
                checkPosition = position
                // Both the old and new rows are rebound so the previous one redraws unchecked.
                // Clicking the already checked row just rebinds it twice.
                notifyItemChanged(oldPosition)
                notifyItemChanged(checkPosition)
                itemSelectListener?.onClick(view, position)
            }
        }

    init {
        val defaultItem = FollowingProfileModelWrapper()
        defaultItem.defaultItem = 1
        dataSource.add(defaultItem)
    }

    fun setEntities(list: List<FollowingProfileModelWrapper>) {
        val oldSize = dataSource.size
        dataSource.clear()
        // The removal of the old rows is reported before the new rows are inserted, so
        // RecyclerView sees the whole list replaced.
        notifyItemRangeRemoved(0, oldSize)
        val defaultItem = FollowingProfileModelWrapper()
        defaultItem.defaultItem = 1
        dataSource.add(defaultItem)
        dataSource.addAll(list)
        // The count includes the placeholder, e.g. 3 profiles give 4 inserted rows starting at 0.
        notifyItemRangeInserted(0, dataSource.size)
    }

    fun addEntities(list: List<FollowingProfileModelWrapper>) {
        val oldCount = dataSource.size
        dataSource.addAll(list)
        notifyItemRangeInserted(oldCount, list.size)
    }

    fun getCurrentUserId(): String {
        // checkPosition > 0 excludes the placeholder at index 0, so selecting it gives "" just
        // like an out-of-range index.
        if (dataSource.isNotEmpty() && checkPosition < dataSource.size && checkPosition > 0) {
            return dataSource[checkPosition].user_profile?.info?.uid ?: ""
        }
        return ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowingViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.account_friend_item_view, parent, false)
        return FollowingViewHolder.newInstance(inflate, onItemClickListener)
    }

    override fun onBindViewHolder(holder: FollowingViewHolder, position: Int) {
        holder.bind(dataSource[position], checkPosition == position)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

}
