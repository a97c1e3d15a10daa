/*
 * Builds the flags sent with play URL requests. Every request asks for DASH, Dolby audio and AV1,
 * and the top qualities add one bit of their own.
 */
package com.xx.blbl.model.video.quality

/** The fnval / fourk flags of a play URL request for a wanted quality. */
object FnvalGenerator {
    private const val DASH = 16
    private const val HDR = 64
    private const val FOUR_K = 128
    private const val DOLBY_AUDIO = 256
    private const val DOLBY_VISION = 512
    private const val EIGHT_K = 1024
    private const val AV1 = 2048

    fun getFnval(quality: VideoQuality): Int {
        // base is 16 + 256 + 2048 = 2320; Q4K adds 128 to give 2448, while Q1080P and lower send
        // 2320 unchanged.
        val base = DASH or DOLBY_AUDIO or AV1
        return when (quality) {
            VideoQuality.Q4K -> base or FOUR_K
            VideoQuality.HDR -> base or HDR
            VideoQuality.Dolby -> base or DOLBY_VISION
            VideoQuality.Q8K -> base or EIGHT_K
            else -> base
        }
    }

    /**
     * 1 for Q4K and up by code: for example, HDR (125) gives 1 and Q1080P60 (116) gives 0.
     */
    fun getFourk(quality: VideoQuality): Int = if (quality.code >= VideoQuality.Q4K.code) 1 else 0
}
