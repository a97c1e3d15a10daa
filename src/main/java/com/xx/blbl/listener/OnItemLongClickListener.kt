package com.xx.blbl.listener

import android.view.View

interface OnItemLongClickListener {


    /**
     * Long-press counterpart of OnItemClickListener; unlike it, onClick returns a Boolean.
     */
    fun onClick(view: View?, position: Int):Boolean


}
