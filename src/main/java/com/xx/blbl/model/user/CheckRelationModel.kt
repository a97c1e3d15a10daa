/*
 * The result of checkUserRelation; attribute stays 0 when the answer lacks it.
 */
package com.xx.blbl.model.user

/** The signed-in user's relation to another: attribute 2 following, 6 mutual. */
class CheckRelationModel {
    var attribute: Int = 0
}
