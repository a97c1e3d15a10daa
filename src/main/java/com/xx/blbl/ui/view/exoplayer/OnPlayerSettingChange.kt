package com.xx.blbl.ui.view.exoplayer

/**
 * The stream choices picked in the player's settings panel: the position in the list the panel
 * was given (setQualities, setSubtitles, setVideoCodec, setAudiosSelect).
 */
interface OnPlayerSettingChange {
    fun onVideoQualityChange(pos: Int)
    fun onSubtitleChange(pos: Int)
    fun onVideoCodecChange(pos: Int)
    fun onAudioChange(pos: Int)
}
