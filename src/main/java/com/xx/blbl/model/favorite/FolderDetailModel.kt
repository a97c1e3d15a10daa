package com.xx.blbl.model.favorite

class FolderDetailModel {
    var id: Long = 0
    var cover: String = ""
}
