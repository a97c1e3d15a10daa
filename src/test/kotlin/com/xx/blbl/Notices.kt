package com.xx.blbl

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals

/**
 * What an adapter has told its list since this began watching it: the rows it had, plus those it
 * reported inserted, less those reported removed. A list that was told right holds as many rows as
 * the adapter has.
 */
class Notices(private val adapter: RecyclerView.Adapter<*>) : RecyclerView.AdapterDataObserver() {
    private var told = adapter.itemCount

    init {
        adapter.registerAdapterDataObserver(this)
    }

    override fun onChanged() {
        told = adapter.itemCount
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        told += itemCount
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        told -= itemCount
    }

    fun check() = assertEquals("rows told to the list of ${adapter.javaClass.simpleName}", adapter.itemCount, told)
}
