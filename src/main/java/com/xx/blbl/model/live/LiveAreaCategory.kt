/*
 * One sub-area from getLiveAreaList, with its own id and its parent's id.
 */
package com.xx.blbl.model.live

import java.io.Serializable

class LiveAreaCategory : Serializable {
    var id: Long = 0
    var parent_id: Long = 0
    var area_v2_id: Long = 0
    var area_v2_parent_id: Long = 0
    var name: String = ""
    var title: String = ""
    var pic: String = ""
}
