/*
 * A user's id, name, avatar and signature; mid is a String here.
 */
package com.xx.blbl.model.user

class UserInfoModel {
    var mid: String = ""
    var uname: String = ""
    var face: String = ""
    var sign: String = ""
}
