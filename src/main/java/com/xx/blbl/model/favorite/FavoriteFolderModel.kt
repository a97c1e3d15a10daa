/*
 * One favourite folder; its id is the value that collection and getFavoriteDetail take.
 */
package com.xx.blbl.model.favorite

class FavoriteFolderModel {
    var id: Long = 0
    var title: String = ""
    var media_count: Int = 0
    var imageUrl: String = ""
}
