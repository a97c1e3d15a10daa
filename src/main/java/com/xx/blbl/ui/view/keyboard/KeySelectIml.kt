/*
 * Listener for an on-screen keyboard's key presses, clear and delete actions, search navigation
 * and page layout completion.
 */
package com.xx.blbl.ui.view.keyboard

interface KeySelectIml {
    fun keySelect(key: String, action: Boolean)
    fun keyClear(status: Boolean)
    fun keyDelete(status: Boolean)
    /** 点击跳转 搜索页 */
    fun onClickSearch()

    /** 当前页面 加载完毕 */
    fun onLayoutComplete(keyboardTag: Int)
}
