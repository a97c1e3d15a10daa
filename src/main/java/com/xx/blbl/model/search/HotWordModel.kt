/*
 * getHotWords reads these from the list member of the hot word answer.
 */
package com.xx.blbl.model.search

/** A hot search word, or a recent search (hot_id "-1"). */
class HotWordModel {
    var keyword: String = ""
    var show_name: String = ""
    var pos: Int = 0
    var hot_id: String = ""
}
