/*
 * One subtitle track; subtitle_url is the address that getSubtitle fetches.
 */
package com.xx.blbl.model.subtitle

/** A subtitle track of a video. */
class SubtitleInfoModel {
    var id: String = ""
    var lan: String = ""
    var lan_doc: String = ""
    var subtitle_url: String = ""
}
