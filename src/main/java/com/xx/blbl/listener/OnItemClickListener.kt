/*
 * Callback reporting a click on a view at a given position.
 */
package com.xx.blbl.listener

import android.view.View

interface OnItemClickListener {


    fun onClick(view: View?, position: Int)


}
