/*
 * Filled by getFavoriteDetail at twenty videos a page; has_more tells whether another page
 * follows.
 */
package com.xx.blbl.model.favorite

import com.xx.blbl.model.video.HistoryVideoModel

/** A favourite folder with a page of its videos. */
class FolderDetailModel {
    var id: Long = 0
    var cover: String = ""
    var medias: List<HistoryVideoModel>? = null
    var has_more: Boolean = false
}
