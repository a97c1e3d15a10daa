/*
 * Read by searchAll. Each result group's result_type matches a SearchType value, which tells the
 * groups apart. pageinfo gives a result count for each of the five types, under member names that
 * are those same values.
 */
package com.xx.blbl.model.search

/** The all-types search answer: result counts per type and the first page of each type. */
class SearchAllResponseData {
    var pageinfo: SearchPageInfoModel? = null
    var result: List<SearchResultGroupModel>? = null
}

class SearchPageInfoModel {
    var video: SearchPageCountModel? = null
    var media_bangumi: SearchPageCountModel? = null
    var media_ft: SearchPageCountModel? = null
    var live_room: SearchPageCountModel? = null
    var bili_user: SearchPageCountModel? = null
}

class SearchPageCountModel {
    var numResults: Int = 0
}

class SearchResultGroupModel {
    var result_type: String = ""
    var data: List<SearchItemModel>? = null
}
