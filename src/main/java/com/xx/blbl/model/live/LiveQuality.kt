/*
 * Sent as qn to getLiveUrl; entries are listed from the lowest code upward.
 */
package com.xx.blbl.model.live

/** Live stream qualities; `code` is the qn sent for the live play URL. */
enum class LiveQuality(val code: Int) {
    Fluent(80),
    StandardDefinition(150),
    HighDefinition(10000)
}
