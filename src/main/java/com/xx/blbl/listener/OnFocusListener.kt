/*
 * Callback reporting a view's focus change together with its position.
 */
package com.xx.blbl.listener

import android.view.View

interface OnFocusListener {

    fun onFocus(view:View?, position: Int, hasFocus:Boolean)

}
