/*
 * Converts history, episode, search, channel and live-room models into VideoModel, so navigation
 * and player code can take a single video type. It also turns danmaku from a protobuf list or a
 * DmModel into DanmakuItemData for the danmaku library. Each converter creates fresh output
 * objects and copies fields one by one, with small derivations such as multiplying progress by
 * 1000, adding "https:" to search thumbnails and building live-room links from a room id. The
 * search converters also write back into their input models, so callers see those changes.
 */
package com.xx.blbl.util

import android.text.Html
import com.kuaishou.akdanmaku.data.DanmakuItemData
import com.xx.blbl.model.dm.DmModel
import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.model.live.LiveRoomItem
import com.xx.blbl.model.proto.Dm
import com.xx.blbl.model.search.SearchItemModel
import com.xx.blbl.model.user.OwnerModel
import com.xx.blbl.model.video.HistoryVideoModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.channel.ChannelVideoModel

object ModelTransform {

    /**
     * The top-level bvid is copied first and is replaced by history.bvid when a history record
     * exists, so the nested record wins whenever it is present. Without it, epid, cid and aid are
     * not set here.
     */
    fun history2Video(originModel: HistoryVideoModel): VideoModel {
        val model = VideoModel()
        model.bvid = originModel.bvid
        val history = originModel.history
        if (history != null) {
            model.epid = history.epid
            model.cid = history.cid
            model.aid = history.oid
            model.bvid = history.bvid
        }
        model.pic = originModel.cover
        model.redirect_url = originModel.uri
        model.title = originModel.title
        model.owner = OwnerModel()
        model.owner?.mid = originModel.author_mid
        model.owner?.face = originModel.author_face
        model.owner?.name = originModel.author_name
        // Scaled by 1000, e.g. a stored progress of 90 becomes 90000.
        model.progress = originModel.progress * 1000
        return model
    }

    /**
     * Applies the same field mapping as history2Video to each entry in order; an empty input gives
     * an empty list.
     */
    fun history2VideoList(originModels: List<HistoryVideoModel>): List<VideoModel> {
        val result = mutableListOf<VideoModel>()
        originModels.forEach { originModel ->
            val model = VideoModel()
            model.bvid = originModel.bvid
            val history = originModel.history
            if (history != null) {
                model.epid = history.epid
                model.cid = history.cid
                model.aid = history.oid
                model.bvid = history.bvid
            }
            model.pic = originModel.cover
            model.redirect_url = originModel.uri
            model.title = originModel.title
            model.owner = OwnerModel()
            model.owner?.mid = originModel.author_mid
            model.owner?.face = originModel.author_face
            model.owner?.name = originModel.author_name
            model.progress = originModel.progress * 1000
            result.add(model)
        }
        return result
    }

    /**
     * Copies long_title as the title and share_url as the redirect link; owner is not set, unlike
     * the other video converters.
     */
    fun episode2Video(originModel: EpisodeModel): VideoModel {
        val model = VideoModel()
        model.title = originModel.long_title
        model.pic = originModel.cover
        model.aid = originModel.aid
        model.bvid = originModel.bvid
        model.cid = originModel.cid
        model.pubdate = originModel.pub_time
        model.redirect_url = originModel.share_url
        return model
    }

    /**
     * A non-zero roomid marks a live room. The input's arcurl, aid and author are then overwritten
     * in place, so the same SearchItemModel read later shows the room link, the room id as aid and
     * uname as author.
     */
    fun search2Video(originModel: SearchItemModel): VideoModel {
        // Live room results are turned into a room link keyed by the room id
        if (originModel.roomid != 0L) {
            originModel.arcurl = "https://live.bilibili.com/${originModel.roomid}"
            originModel.aid = originModel.roomid
            originModel.author = originModel.uname
        }
        val model = VideoModel()
        model.bvid = originModel.bvid
        model.aid = originModel.aid
        model.pic = "https:${originModel.pic}"
        model.redirect_url = originModel.arcurl
        // fromHtml turns markup and entities in the title into plain text, e.g. "<em>cat</em>"
        // becomes "cat".
        model.title = Html.fromHtml(originModel.title).toString()
        model.owner = OwnerModel()
        model.owner?.mid = originModel.mid
        model.owner?.face = originModel.upic
        model.owner?.name = originModel.author
        return model
    }

    /**
     * Same per-item mapping and in-place rewrite of live-room entries as search2Video, keeping
     * input order.
     */
    fun search2Videos(originModels: List<SearchItemModel>): List<VideoModel> {
        val list = mutableListOf<VideoModel>()
        originModels.forEach {
            if (it.roomid != 0L) {
                it.arcurl = "https://live.bilibili.com/${it.roomid}"
                it.aid = it.roomid
                it.author = it.uname
            }
            val model = VideoModel()
            model.bvid = it.bvid
            model.aid = it.aid
            model.pic = "https:${it.pic}"
            model.redirect_url = it.arcurl
            model.title = Html.fromHtml(it.title).toString()
            model.owner = OwnerModel()
            model.owner?.mid = it.mid
            model.owner?.face = it.upic
            model.owner?.name = it.author
            list.add(model)
        }
        return list
    }

    fun channelModel2VideoModel(tagModel: ChannelVideoModel): VideoModel {
        val model = VideoModel()
        model.bvid = tagModel.bvid
        // aid is derived from the bvid through AbIdTransform.bv2av rather than copied; cid,
        // pubdate and redirect_url are not set.
        model.aid = AbIdTransform.bv2av(model.bvid)
        model.pic = tagModel.cover
        model.title = tagModel.name
        model.owner = OwnerModel()
        model.owner?.mid = tagModel.author_id
        model.owner?.name = tagModel.author_name
        return model
    }

    fun liveRoom2Video(originModel: LiveRoomItem): VideoModel {
        return VideoModel().apply {
            aid = originModel.roomid
            this.owner = OwnerModel()
            owner?.name = originModel.uname
            this.title = originModel.title
            // The room id serves both as aid and as the last segment of the live link, e.g. room
            // 42 gives a link ending in "/42".
            this.redirect_url = "https://live.bilibili.com/${originModel.roomid}"
        }
    }

    /**
     * Drops items below the weight threshold and maps the rest in input order; originList itself
     * is not modified.
     */
    fun dmProtobuf2DmModel(
        originList: MutableList<Dm.DanmakuElem>,
        weight: Int,
        allowVip: Boolean
    ): MutableList<DanmakuItemData> {
        val list = mutableListOf<DanmakuItemData>()
        originList.forEach { item ->
            // Weights 1..10 act as a filter level; anything else keeps every item
            if (1 <= weight && weight < 11) {
                if (item.weight < weight) {
                    return@forEach
                }
            }
            // Modes 4 and 5 pass through as the same style number, and every other mode becomes
            // style 1. The VIP flag is set only when the element's colorful type is
            // VipGradualColor and allowVip is true.
            list.add(
                DanmakuItemData(
                    danmakuId = item.id,
                    position = item.progress,
                    content = item.content,
                    danmakuStyle = when(item.mode){
                        4 -> 4
                        5 -> 5
                        else -> 1
                    },
                    fontSizeLevel = item.fontsize,
                    color = item.color,
                    selfSend = 0,
                    rank = 1,
                    isVip = item.colorful == Dm.DmColorfulType.VipGradualColor && allowVip
                )
            )
        }
        return list
    }

    fun dmModel2DmItem(dmModel: DmModel): DanmakuItemData {
        // The id comes from the clock, so two items built in the same millisecond share an id.
        // Font size is fixed at 25 whatever dmModel holds, and selfSend, rank and isVip take
        // DanmakuItemData's defaults.
        return DanmakuItemData(
            danmakuId = System.currentTimeMillis(),
            position = dmModel.progress,
            content = dmModel.content,
            danmakuStyle = when(dmModel.mode){
                4 -> 4
                5 -> 5
                else -> 1
            },
            fontSizeLevel = 25,
            color = dmModel.color,
        )
    }
}
