/*
 * The result of getVideoEpisodes, read from the answer's result member. It holds the season's
 * header data, stats and rating, the user's progress, and three lists: episodes, sections and
 * sibling seasons. Each list stays null when the answer omits it.
 */
package com.xx.blbl.model.series

import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.model.video.VideoModel

/** A season's detail: its episodes, extra sections and sibling seasons. */
class EpisodesDetailModel {
    var season_id: Long = 0
    var type: Int = 0
    var title: String = ""
    var season_title: String = ""
    var cover: String = ""
    var square_cover: String = ""
    var evaluate: String = ""
    var new_ep: SeriesNewEpModel? = null
    var rating: SeriesRatingModel? = null
    var stat: SeriesStatModel? = null
    var user_status: SeriesUserStatusModel? = null
    var episodes: List<EpisodeModel>? = null
    var section: List<SeriesSectionModel>? = null
    var seasons: List<SeriesModel>? = null
}

class SeriesNewEpModel {
    var desc: String = ""
}

class SeriesRatingModel {
    /**
     * Nullable, so a season without a score keeps null rather than 0.
     */
    var score: Float? = null
}

class SeriesStatModel {
    var views: Long = 0
    var danmakus: Long = 0
}

class SeriesUserStatusModel {
    var progress: EpisodeProgressModel? = null
}

class SeriesSectionModel {
    var title: String = ""
    /**
     * Section entries are full VideoModel objects, unlike the main episodes list, which holds
     * EpisodeModel.
     */
    var episodes: List<VideoModel>? = null
}
