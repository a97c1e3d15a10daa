/*
 * The value goes into searchByType's order parameter, which takes a plain String.
 */
package com.xx.blbl.model.search

/** Orders of video search results; `value` is the order parameter of the search request. */
enum class SearchVideoOrder(val value: String) {
    TotalRank("totalrank"),
    Click("click"),
    PubDate("pubdate"),
    Danmaku("dm"),
    Stow("stow")
}
