/*
 * There are two HEVC entries because streams tag HEVC as hev1 or hvc1, and each tag is matched by
 * its own prefix.
 */
package com.xx.blbl.model.player

/**
 * Video codecs: `code` is the value kept in the "videoCodec" preference (default 1, AVC),
 * `value` the prefix of a DASH stream's codecs string.
 */
enum class VideoCodecEnum(val code: Int, val value: String) {
    AVC(1, "avc1"),
    HEVC(2, "hev1"),
    HVC1(3, "hvc1"),
    AV1(4, "av01"),
    HEVCDolbyVision(5, "dvh1"),
    VP9(6, "vp09")
}
