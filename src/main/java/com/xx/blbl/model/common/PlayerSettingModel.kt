/*
 * Mutable fields for one player option; of these, only showValue may be null.
 */
package com.xx.blbl.model.common

class PlayerSettingModel {
    var title: String = ""
    var showValue: String? = null
    var type: Int = 0
    var icon: Int = 0
    var check: Boolean = false
}
