/*
 * One subtitle line; the times are Doubles, so fractions of a second are kept.
 */
package com.xx.blbl.model.subtitle

/** One subtitle line, shown from `from` to `to` (seconds). */
class SubtitleModel {
    var from: Double = 0.0
    var to: Double = 0.0
    var content: String = ""
}
