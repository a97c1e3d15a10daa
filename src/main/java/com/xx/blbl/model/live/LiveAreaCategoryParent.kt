/*
 * A top-level live area and its sub-areas; getLiveAreaList returns a list of these.
 */
package com.xx.blbl.model.live

import java.io.Serializable

class LiveAreaCategoryParent : Serializable {
    var name: String = ""
    var list: List<LiveAreaCategory>? = null
}
