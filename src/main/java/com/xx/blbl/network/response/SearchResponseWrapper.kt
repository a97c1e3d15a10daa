/*
 * Holds one search page; result may be null when nothing comes back.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.search.SearchItemModel

/** A page of search results of one type. */
class SearchResponseWrapper {
    var result: List<SearchItemModel>? = null
}
