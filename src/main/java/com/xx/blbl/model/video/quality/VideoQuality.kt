/*
 * Codes rise with quality, so comparing codes orders qualities, as getFourk does against Q4K's
 * 120.
 */
package com.xx.blbl.model.video.quality

/** Video qualities; `code` is the qn the play URL request takes and accept_quality lists. */
enum class VideoQuality(val code: Int) {
    Q240P(6),
    Q360P(16),
    Q480P(32),
    Q720P(64),
    Q720P60(74),
    Q1080P(80),
    Q1080PPlus(112),
    Q1080P60(116),
    Q4K(120),
    HDR(125),
    Dolby(126),
    Q8K(127)
}
