package com.xx.blbl.ui.view.exoplayer

/**
 * What the player view reports from its controller and its settings panel: the choice picked in
 * a list (its position), the controller buttons (-1 info, 0 episodes, 1 uploader, 2 more actions,
 * 3 related videos, 4 exit now), next/previous and the MENU key.
 */
interface OnVideoSettingChangeListener {
    fun onResolutionChange(pos: Int)
    fun onAudioChange(pos: Int)
    fun onVideoCodecChange(pos: Int)
    fun onSubtitleChange(pos: Int)
    fun onButtonClick(pos: Int)
    fun onPlaySpeedChange(speed: Float)
    fun onLiveQualityChange(pos: Int)
    fun onNext()
    fun onPrevious()
    fun onMenuDown()
    fun onAspectRatioChange(ratio: Int)
}
