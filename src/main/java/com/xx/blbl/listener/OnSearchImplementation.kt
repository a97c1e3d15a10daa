/*
 * Callback interface that passes a search keyword string to onSearch.
 */
package com.xx.blbl.listener

interface OnSearchImplementation {

    fun onSearch(keyword:String)

}
