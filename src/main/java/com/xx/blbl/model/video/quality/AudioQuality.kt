/*
 * Kept apart from the video qualities because DASH audio streams carry their own ids.
 */
package com.xx.blbl.model.video.quality

/** Audio tracks; `code` is the id of a DASH audio stream. */
enum class AudioQuality(val code: Int) {
    Q64K(30216),
    Q132K(30232),
    Q192K(30280),
    DolbyAtoms(30250),
    Lossless(30251)
}
