/*
 * searchByType sends value as search_type; the constant names are the app's own labels.
 */
package com.xx.blbl.model.search

/** Search result types; `value` is the search type / result_type the site uses. */
enum class SearchType(val value: String) {
    Video("video"),
    Animation("media_bangumi"),
    FilmAndTv("media_ft"),
    LiveRoom("live_room"),
    User("bili_user")
}
