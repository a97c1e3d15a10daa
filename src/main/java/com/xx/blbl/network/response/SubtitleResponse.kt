/*
 * Holds a subtitle file's lines under body, which may be null.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.subtitle.SubtitleModel

/** A subtitle file: its lines. */
class SubtitleResponse {
    var body: List<SubtitleModel>? = null
}
