/*
 * Holds a page of watch history: cursor and list may each be null, and the cursor's max and
 * view_at default to 0.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.video.HistoryVideoModel

/** A page of the watch history and the cursor that asks for the next one. */
class HistoryListWrapper {
    var cursor: HistoryCursorModel? = null
    var list: List<HistoryVideoModel>? = null
}

class HistoryCursorModel {
    var max: Long = 0
    var view_at: Long = 0
}
