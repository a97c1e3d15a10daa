/*
 * Holds an uploader's videos under archives, which may be null.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.video.VideoModel

/** An uploader's videos. */
class UserDynamicResponse {
    var archives: List<VideoModel>? = null
}
