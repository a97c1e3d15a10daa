/*
 * Serializable because VideoModel holds it, and VideoModel travels in fragment arguments.
 */
package com.xx.blbl.model.user

import java.io.Serializable

/** A video's uploader. */
class OwnerModel : Serializable {
    var mid: String = ""
    var name: String = ""
    var face: String = ""
}
