/*
 * A followed-user row. The user's id, name and face sit two levels down, in user_profile.info, and
 * either level may be null.
 */
package com.xx.blbl.model.user.following

/** A followed user; defaultItem 1 marks the "all following" row the list adds itself. */
class FollowingProfileModelWrapper {
    var defaultItem: Int = 0
    var user_profile: FollowingUserProfileModel? = null
}

class FollowingUserProfileModel {
    var info: FollowingProfileInfoModel? = null
}

class FollowingProfileInfoModel {
    var uid: String? = null
    var uname: String = ""
    var face: String = ""
}
