package com.xx.blbl.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.blbl.R

/**
 * Base for paged lists. The data rows come first, then one extra load-more row at position
 * dataSource.size while allowLoadMore is true.
 */
abstract class BaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //默认加载更多的itemviewType
    private val viewTypeLoadMore = 123456

    /**
     * Subclasses index this list directly, so every change to it needs the matching notify call.
     */
    var dataSource = ArrayList<Any>()

    /**
     * Holds the view that last reported focus, so focusLastView can return to it. It is reset
     * whenever the data is replaced or cleared.
     */
    var lastView: View? = null

    //    是否允许加载更多
    @set:JvmName("putAllowLoadMore")
    var allowLoadMore = true

    /**
     * Shows or hides the load-more row at the end of the data.
     */
    fun setAllowLoadMore(allow: Boolean) {
        if (allow == allowLoadMore) return
        allowLoadMore = allow
        if (allow) notifyItemInserted(dataSource.size) else notifyItemRemoved(dataSource.size)
    }

    fun focusLastView() {
        lastView?.requestFocus()

    }

    private fun clearLastView() {
        lastView = null
    }

    //设置数据
    @SuppressLint("NotifyDataSetChanged")
    open fun setData(data: List<Any>) {
        clearLastView()
        // The count (with the load-more row) is read before clearing. The rows that stood are
        // rebound in place, so the list keeps its place (with them removed, it would keep to the
        // load-more row), and the rest are reported inserted or removed at the end.
        val size = itemCount
        dataSource.clear()
        dataSource.addAll(data)
        notifyItemRangeChanged(0, minOf(size, itemCount))
        if (itemCount > size) notifyItemRangeInserted(size, itemCount - size)
        else notifyItemRangeRemoved(itemCount, size - itemCount)

    }

    //追加数据，分页加载的时候用
    fun addData(list: List<Any>) {
        // New rows start at the old end. For example, 20 rows plus 10 more are inserted at
        // positions 20 to 29.
        val old = dataSource.size
        dataSource.addAll(list)
        notifyItemRangeInserted(old, list.size)
    }

    //插入一条数据
    fun addItem(pos: Int, item: Any) {
        // A position at or past the end appends the item rather than throwing.
        if (pos < dataSource.size)
            dataSource.add(pos, item)
        else
            dataSource.add(item)
        notifyItemInserted(minOf(pos, dataSource.size - 1))
    }


    //清除所有数据
    @SuppressLint("NotifyDataSetChanged")
    fun clearAll() {
        clearLastView()
        val size = dataSource.size
        dataSource.clear()
        notifyItemRangeRemoved(0, size)
    }

    //创建viewholder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeLoadMore) {
            return LoadMoreViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_loadmore, parent, false)
            )
        } else {
            return onCreateVH(parent, viewType)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    abstract fun onCreateVH(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder


    class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        /**
         * When the load-more row is shown the count is one more than the data, so 20 rows give 21.
         */
        return if (allowLoadMore) 1 + getDataSize() else getDataSize()
    }

    override fun getItemViewType(position: Int): Int {
        // 数据末尾的一项是加载更多
        return if (position == dataSource.size && allowLoadMore)
            viewTypeLoadMore
        else
            super.getItemViewType(position)
    }

    /**
     * 获取数据
     */
    fun getItem(position: Int): Any? {
        // Out-of-range positions give null rather than throwing, and so does the load-more
        // position.
        if (position >= 0 && position < dataSource.size)
            return dataSource[position]
        else
            return null
    }

    /**
     * 获取数据size
     */
    fun getDataSize(): Int {
        return dataSource.size
    }
}
