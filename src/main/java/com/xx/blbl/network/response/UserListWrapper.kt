/*
 * Holds a page of users: list may be null, and total defaults to 0.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.user.UserInfoModel

/** A page of a user's followings or followers. */
class UserListWrapper {
    var list: List<UserInfoModel>? = null
    var total: Int = 0
}
