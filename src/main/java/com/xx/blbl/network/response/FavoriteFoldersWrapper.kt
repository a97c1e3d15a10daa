/*
 * Holds an account's favourite folders; list is null when absent, and MainActivity takes its first
 * entry.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.favorite.FavoriteFolderModel

class FavoriteFoldersWrapper {
    var list: List<FavoriteFolderModel>? = null
}
