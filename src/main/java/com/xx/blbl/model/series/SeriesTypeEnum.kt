/*
 * The numbering skips 6; type is the value that season_type parameters take.
 */
package com.xx.blbl.model.series

/** Kinds of series; `type` is the site's season type id. */
enum class SeriesTypeEnum(val type: Int) {
    Anime(1),
    Movie(2),
    Documentary(3),
    ChinaAnime(4),
    Drama(5),
    Variety(7)
}
