/*
 * One whole-file segment from a play answer's durl list: its URL and its length.
 */
package com.xx.blbl.model.player

class VideoSegmentModel {
    var url: String = ""
    var length: Long = 0
}
