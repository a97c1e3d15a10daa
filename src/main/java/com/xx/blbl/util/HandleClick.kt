/*
 * Routes taps on list items and links to screens by building a fragment and handing it, with a
 * string tag, to MainActivity.startFragment. Every entry point does nothing unless the given
 * Context is a MainActivity, so a null or any other Context is ignored. For videos, the injected
 * TempManager's showVideoDetail flag picks between the detail page and the player, and several
 * overloads only honour it when the call marks the tap as coming from a list. History taps first
 * inspect the entry's uri, sending season links to the series page and live links straight to the
 * player. Models are converted through ModelTransform before a screen opens.
 */
package com.xx.blbl.util

import android.content.Context
import android.text.TextUtils
import com.xx.blbl.model.favorite.FavoriteFolderModel
import com.xx.blbl.model.lane.LaneItemModel
import com.xx.blbl.model.search.SearchItemModel
import com.xx.blbl.model.video.HistoryVideoModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.ui.fragment.VideoPlayerFragment
import com.xx.blbl.ui.fragment.detail.AllSeriesFragment
import com.xx.blbl.ui.fragment.detail.NewChannelDetailFragment
import com.xx.blbl.ui.fragment.detail.SeriesDetailFragment
import com.xx.blbl.ui.fragment.detail.UserSpaceFragment
import com.xx.blbl.ui.fragment.detail.VideoDetailFragment
import com.xx.blbl.ui.fragment.main.SearchFragment
import com.xx.blbl.ui.fragment.main.live.LiveCategoryDetailFragment
import com.xx.blbl.ui.fragment.main.me.FavoriteFolderDetailFragment
import com.xx.blbl.ui.fragment.user.FollowingFollowerUserFragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.net.URL

object HandleClick : KoinComponent {

    /**
     * Resolved lazily through Koin on first use, so a Koin graph that provides TempManager must be
     * started before any video, history or search method runs.
     */
    private val tempManager: TempManager by inject()

    /**
     * Delegates with inList false, so this overload always opens the player whatever
     * showVideoDetail says.
     */
    fun clickDetail(context: Context?, model: VideoModel) {
        clickDetail(context, model, false)
    }

    /**
     * The detail page needs both the setting on and inList true; if either is false, the player
     * opens instead, as it does for every call from the two-argument overload.
     */
    fun clickDetail(context: Context?, model: VideoModel, inList: Boolean) {
        if (context is MainActivity) {
            if (tempManager.showVideoDetail && inList) {
                context.startFragment(
                    VideoDetailFragment.newInstance(model),
                    "videoDetail"
                )
            } else {
                context.startFragment(
                    VideoPlayerFragment.newInstance(model),
                    "videoPlayer"
                )
            }
        }
    }

    /**
     * Unlike the single-model form, this defaults inList to true, so with the setting on a tap
     * shows the detail page carrying the surrounding list.
     */
    fun clickDetail(context: Context?, model: VideoModel, list: List<VideoModel>) {
        clickDetail(context, model, list, true)
    }

    /**
     * Same choice as the single-model version, but both fragments receive the list alongside the
     * tapped model.
     */
    fun clickDetail(context: Context?, model: VideoModel, list: List<VideoModel>, inList: Boolean) {
        if (context is MainActivity) {
            if (tempManager.showVideoDetail && inList) {
                context.startFragment(
                    VideoDetailFragment.newInstance(model, list),
                    "videoDetail"
                )
            } else {
                context.startFragment(
                    VideoPlayerFragment.newInstance(model, list),
                    "videoPlayer"
                )
            }
        }
    }

    /**
     * Always opens the player with the given start position and skips the detail page regardless
     * of the setting.
     */
    fun clickDetail(context: Context?, model: VideoModel, progress: Long) {
        if (context is MainActivity) {
            context.startFragment(
                VideoPlayerFragment.newInstance(model, progress),
                "videoPlayer"
            )
        }
    }

    /**
     * Works out the target from model.uri before applying the setting; an empty uri skips parsing,
     * and the entry is then treated as not live.
     */
    fun clickHistory(context: Context?, model: HistoryVideoModel) {
        if (context is MainActivity) {
            var isLive = false
            val redirectUrl = model.uri
            if (!TextUtils.isEmpty(redirectUrl)) {
                try {
                    // Any failure here is caught and printed, such as a malformed uri or a segment
                    // like "ssx" that is not a number. The method then falls through with isLive
                    // still false.
                    val reUrl = URL(redirectUrl)
                    val path = reUrl.path
                    // The last element of split is the final segment; a path ending in "/" yields
                    // an empty string, which never matches the "ss" test.
                    val paths = path.split("/")
                    val lastPath = paths.last()
                    // A last path segment of the form "ss<id>" points to a series season
                    if (lastPath.startsWith("ss")) {
                        // For a path ending in "/ss1234" the season id is 1234, and the episode id
                        // is passed as null.
                        val sid = lastPath.replace("ss", "").toLong()
                        context.startFragment(
                            SeriesDetailFragment.newInstance(sid, null, model.title),
                            "seriesDetail"
                        )
                        // Returning here skips the detail/player choice below, so the season page
                        // is the only screen opened.
                        return
                    }
                    val host = reUrl.host
                    // A host beginning with "live" marks a live entry, which forces the player
                    // branch below even when the detail setting is on.
                    isLive = host.startsWith("live")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (tempManager.showVideoDetail && !isLive) {
                context.startFragment(
                    VideoDetailFragment.newInstance(ModelTransform.history2Video(model)),
                    "videoDetail"
                )
            } else {
                // The progress is scaled by 1000 before it is handed over, e.g. 90 becomes 90000;
                // history2Video also stores the same scaled value on the converted model.
                context.startFragment(
                    VideoPlayerFragment.newInstance(ModelTransform.history2Video(model), model.progress * 1000),
                    "videoPlayer"
                )
            }
        }
    }

    /**
     * Same uri handling as the single-entry version, but the whole history list is converted and
     * passed along. No separate start position is given beyond what each converted model carries.
     */
    fun clickHistory(context: Context?, model: HistoryVideoModel, list: List<HistoryVideoModel>) {
        if (context is MainActivity) {
            var isLive = false
            val redirectUrl = model.uri
            if (!TextUtils.isEmpty(redirectUrl)) {
                try {
                    val reUrl = URL(redirectUrl)
                    val path = reUrl.path
                    val paths = path.split("/")
                    val lastPath = paths.last()
                    // A last path segment of the form "ss<id>" points to a series season
                    if (lastPath.startsWith("ss")) {
                        val sid = lastPath.replace("ss", "").toLong()
                        context.startFragment(
                            SeriesDetailFragment.newInstance(sid, null, model.title),
                            "seriesDetail"
                        )
                        return
                    }
                    val host = reUrl.host
                    isLive = host.startsWith("live")

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Live entries and the setting-off case go to the player; both branches convert the
            // full list with history2VideoList.
            if (tempManager.showVideoDetail && !isLive) {
                context.startFragment(
                    VideoDetailFragment.newInstance(
                        ModelTransform.history2Video(model),
                        ModelTransform.history2VideoList(list)
                    ),
                    "videoDetail"
                )
            } else {
                context.startFragment(
                    VideoPlayerFragment.newInstance(
                        ModelTransform.history2Video(model),
                        ModelTransform.history2VideoList(list)
                    ),
                    "videoPlayer"
                )
            }
        }
    }

    /**
     * Opens the folder view keyed by the folder's id and title, with no setting check.
     */
    fun clickFavoriteFolderDetail(context: Context?, model: FavoriteFolderModel) {
        if (context is MainActivity) {
            context.startFragment(
                FavoriteFolderDetailFragment.newInstance(model.id, model.title),
                "favoriteDetail"
            )
        }
    }

    /**
     * Converts the search hit first, and search2Video rewrites fields of a live-room result on the
     * passed model itself.
     */
    fun clickSearchItem(context: Context?, model: SearchItemModel) {
        if (context is MainActivity) {
            if (tempManager.showVideoDetail) {
                context.startFragment(
                    VideoDetailFragment.newInstance(ModelTransform.search2Video(model)),
                    "videoDetail"
                )
            } else {
                context.startFragment(
                    VideoPlayerFragment.newInstance(ModelTransform.search2Video(model)),
                    "videoPlayer"
                )
            }
        }
    }

    /**
     * Uses the lane item's season_id with a null episode id.
     */
    fun clickSeries(context: Context?, model: LaneItemModel) {
        if (context is MainActivity) {
            context.startFragment(
                SeriesDetailFragment.newInstance(model.season_id, null, model.title),
                "seriesDetail"
            )
        }
    }

    /**
     * Both ids are nullable and are forwarded as given.
     */
    fun clickSeries(context: Context?, seasonId: Long?, episodeId: Long?, title: String) {
        if (context is MainActivity) {
            context.startFragment(
                SeriesDetailFragment.newInstance(seasonId, episodeId, title),
                "seriesDetail"
            )
        }
    }

    fun clickUserSpace(context: Context?, mid: String, name: String) {
        if (context is MainActivity) {
            context.startFragment(
                UserSpaceFragment.newInstance(mid, name),
                "userSpace"
            )
        }
    }

    /**
     * Forwards the area id and its parent id unchanged, in that order, with no setting check.
     */
    fun clickLiveCategoryDetail(context: Context?, areaId: Long, areaParentId: Long, title: String) {
        if (context is MainActivity) {
            context.startFragment(
                LiveCategoryDetailFragment.newInstance(areaId,areaParentId, title),
                "liveCategoryDetail"
            )
        }
    }

    /**
     * The type value is forwarded untouched to FollowingFollowerUserFragment.
     */
    fun clickFollowingFollower(context: Context?, userId: String, type: Int) {
        if (context is MainActivity) {
            context.startFragment(
                FollowingFollowerUserFragment.newInstance(userId, type),
                "followingFollowerUser"
            )
        }
    }

    fun clickAllSeries(context: Context?, seasonType: Int) {
        if (context is MainActivity) {
            context.startFragment(
                AllSeriesFragment.newInstance(seasonType),
                "allSeries"
            )
        }
    }

    /**
     * Only the exact tagType "new_channel" opens the channel page with the tag id. Any other type,
     * including an empty one, falls back to a search for the tag's title, and tagId is then
     * unused.
     */
    fun clickTag(context: Context?, tagId: Long, tagType: String, title: String) {
        if (context is MainActivity) {
            if (tagType == "new_channel") {
                context.startFragment(
                    NewChannelDetailFragment.newInstance(title, tagId),
                    "channelDetail"
                )
            } else {
                context.startFragment(
                    SearchFragment.newInstance(title),
                    "search"
                )
            }
        }
    }

}
