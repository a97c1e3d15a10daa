/*
 * Holds search suggestions, kept under tag, which may be null when none are given.
 */
package com.xx.blbl.network.response

import com.xx.blbl.model.search.SearchSuggestModel

/** Suggestions for a search term as they grow with the keyword. */
class SearchSuggestWrapper {
    var tag: List<SearchSuggestModel>? = null
}
