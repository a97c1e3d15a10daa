/*
 * getVideoPv returns a list of these; cid is the value that the playback calls take.
 */
package com.xx.blbl.model.video

/** One part ("P") of a video. */
class VideoPvModel {
    var cid: Long = 0
    var part: String = ""
    var first_frame: String = ""
}
