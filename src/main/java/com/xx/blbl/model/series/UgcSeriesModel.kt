/*
 * Reached through VideoDetailViewModel.ugc_season; the episodes sit one level down, inside
 * sections.
 */
package com.xx.blbl.model.series

/** An uploader's collection ("UGC season"): its sections of episodes. */
class UgcSeriesModel {
    var title: String = ""
    var sections: List<UgcSectionModel>? = null
}

class UgcSectionModel {
    var episodes: List<UgcEpisodeModel>? = null
}
