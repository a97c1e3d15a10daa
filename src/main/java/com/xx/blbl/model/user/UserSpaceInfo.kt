/*
 * The result of getUserSpace; top_photo stays null when absent.
 */
package com.xx.blbl.model.user

class UserSpaceInfo {
    var name: String = ""
    var face: String = ""
    var sign: String = ""
    var top_photo: String? = null
}
