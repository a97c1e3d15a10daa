/*
 * Maps each end-of-video choice to a fixed number; renumbering an entry changes the meaning of
 * preferences already saved.
 */
package com.xx.blbl.model

/**
 * What the player does when a video ends; `order` is the value kept in the
 * "continuationPlayType" preference (default 0).
 */
enum class ContinuationPlayEnum(val order: Int) {
    Recommend(0),
    PlayEpisode(1),
    CurrentList(2),
    Disable(3)
}
