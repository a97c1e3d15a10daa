/*
 * A search tab: its label and the SearchType it searches, which is null until set.
 */
package com.xx.blbl.model.search

class SearchCategoryItem {
    var showText: String = ""
    var type: SearchType? = null
}
