/*
 * The result of getUserInfo. It and its nested level and VIP models are all Serializable, so the
 * whole object tree can be serialized in one piece.
 */
package com.xx.blbl.model.user

import java.io.Serializable

class UserDetailInfoModel : Serializable {
    var mid: Long = 0
    var uname: String = ""
    var face: String = ""
    var level_info: LevelInfoModel? = null
    var vip_label: VipLabelModel? = null
    var vipStatus: Int = 0
    var money: Float = 0f
}

class LevelInfoModel : Serializable {
    var current_level: Int = 0
}

class VipLabelModel : Serializable {
    var text: String = ""
}
