package com.xx.blbl.listener

import android.view.View

interface OnItemLongClickListener {


    /**
     * Long-press counterpart of OnItemClickListener; unlike onClick, onLongClick returns a Boolean.
     */
    fun onLongClick(view: View?, position: Int):Boolean


}
