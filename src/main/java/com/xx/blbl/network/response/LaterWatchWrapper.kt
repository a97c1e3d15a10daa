/*
 * Holds the watch-later videos; list is null when the answer carries none.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.video.VideoModel

/** The watch-later list. */
class LaterWatchWrapper {
    var list: List<VideoModel>? = null
}
