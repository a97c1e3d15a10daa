/*
 * A serializable badge: its text and its night-mode background colour string.
 */
package com.xx.blbl.model.common

import java.io.Serializable

class BadgeModel : Serializable {
    var text: String = ""
    var bg_color_night: String = ""
}
