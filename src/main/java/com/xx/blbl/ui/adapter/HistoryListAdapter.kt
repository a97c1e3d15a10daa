/*
 * Shows watch-history entries kept in BaseAdapter's dataSource, each cast to HistoryVideoModel.
 * updateItem moves the entry whose history oid matches the given aid to the top, with its new cid
 * and progress. A click hands the entry to HandleClick.clickHistory, and when TempManager's
 * continuation setting selects the current list, the rows after it are passed along too. The focus
 * listener records the focused view in lastView.
 */
package com.xx.blbl.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.R
import com.xx.blbl.listener.OnFocusListener
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.ContinuationPlayEnum
import com.xx.blbl.model.video.HistoryVideoModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.ui.BaseAdapter
import com.xx.blbl.ui.viewHolder.HistoryCellViewHolder
import com.xx.blbl.util.HandleClick
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HistoryListAdapter : BaseAdapter(), KoinComponent {

    private val tempManager: TempManager by inject()

    /**
     * Finds the first entry whose history.oid equals aid. Entries without history never match.
     */
    fun updateItem(aid: Long, cid: Long, progress: Long) {
        dataSource.forEachIndexed { index, item ->
            item as HistoryVideoModel
            if (item.history?.oid == aid) {
                item.history?.cid = cid
                // Integer division, so a progress of 65400 is stored as 65.
                item.progress = progress / 1000
                // Returns right after moving the item, so iteration stops on the list it has just
                // changed and only the first match moves.
                dataSource.removeAt(index)
                dataSource.add(0, item)
                notifyItemMoved(index, 0)
                // The move only repositions the row, so it is rebound at index 0 to show the new
                // progress.
                notifyItemChanged(0)
                return
            }
        }
    }

    val onItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onClick(view: View?, position: Int) {
            val videoModel = getItem(position) as HistoryVideoModel?
            if (videoModel != null) {
                // Needs a later row to exist, so clicking the last row falls through to the
                // single-item call.
                if (tempManager.continuationPlayType == ContinuationPlayEnum.CurrentList.order && position + 1 < dataSource.size) {
                    // subList is a view of dataSource, so it is copied into a new ArrayList before
                    // being passed. Clicking position 2 of 5 passes rows 3 and 4.
                    val list = dataSource.subList(position + 1, dataSource.size)
                    HandleClick.clickHistory(view?.context, dataSource[position] as HistoryVideoModel, ArrayList(list) as List<HistoryVideoModel>)
                }
                else {
                    HandleClick.clickHistory(view?.context, videoModel)
                }
            }
        }

    }

    val onFocusListener: OnFocusListener = object : OnFocusListener {
        override fun onFocus(view: View?, position: Int, hasFocus: Boolean) {
            // hasFocus is not checked, so lastView is set whether focus is gained or lost.
            lastView = view
        }

    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.history_cell_view, parent, false)
        return HistoryCellViewHolder.newInstance(inflate, onItemClickListener, onFocusListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HistoryCellViewHolder) {
            // Rows with no item are left unbound.
            getItem(position) ?: return
            holder.bind(getItem(position) as HistoryVideoModel)
        }
    }
}
