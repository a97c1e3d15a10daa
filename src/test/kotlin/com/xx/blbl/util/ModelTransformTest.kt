/*
 * Checks ModelTransform under Robolectric: four kinds of list model become video models, and
 * protobuf danmaku become renderer items that are filtered by a weight level, with VIP marking
 * needing both the element's colour type and the last argument.
 */
package com.xx.blbl.util

import com.google.gson.Gson
import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.model.live.LiveRoomItem
import com.xx.blbl.model.proto.Dm
import com.xx.blbl.model.search.SearchItemModel
import com.xx.blbl.model.video.HistoryInfoModel
import com.xx.blbl.model.video.HistoryVideoModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelTransformTest {
    @Test
    fun listModelsBecomeVideoModels() {
        val history = HistoryVideoModel().apply {
            bvid = "BVouter"; progress = 30; title = "h"
            // The inner record supplies aid (its oid), cid, epid and bvid, so BVinner wins over
            // BVouter; the outer progress of 30 comes back multiplied by 1000.
            this.history = HistoryInfoModel().apply { oid = 7; cid = 8; epid = 9; bvid = "BVinner" }
        }
        ModelTransform.history2Video(history).let {
            assertEquals(listOf(7L, 8L, 9L, 30_000L), listOf(it.aid, it.cid, it.epid, it.progress))
            assertEquals("BVinner", it.bvid)
        }
        assertEquals("第1话 出发", ModelTransform.episode2Video(EpisodeModel().apply { long_title = "第1话 出发"; cid = 5 }).title)
        // Gson's lenient reading accepts the unquoted keys and single quotes; the expected video
        // has the <em> tags stripped from the title and https: put before the protocol-relative
        // pic.
        val room = Gson().fromJson("{roomid: 9001, uname: '主播', title: '<em>猫</em>的房间', pic: '//i0/a.png'}", SearchItemModel::class.java)
        ModelTransform.search2Video(room).let {
            assertEquals(9001L, it.aid)
            assertEquals("猫的房间", it.title)
            assertEquals("https://i0/a.png", it.pic)
            assertEquals("主播", it.owner!!.name)
        }
        assertEquals("https://live.bilibili.com/9002", ModelTransform.liveRoom2Video(LiveRoomItem().apply { roomid = 9002 }).redirect_url)
    }

    private fun elem(id: Long, weight: Int, vip: Boolean = false) = Dm.DanmakuElem.newBuilder().setId(id).setWeight(weight)
        .setColorful(if (vip) Dm.DmColorfulType.VipGradualColor else Dm.DmColorfulType.NoneType).build()

    /**
     * Weights 2, 5 and 9, shared by both danmaku tests; only the second element has the VIP
     * gradient type.
     */
    private val elems = mutableListOf(elem(1, 2), elem(2, 5, vip = true), elem(3, 9))

    @Test
    fun theWeightLevelDropsLighterDanmakuAndTwelveKeepsAll() {
        // Level 5 keeps weights 5 and 9 and drops 2, so the level is an inclusive minimum, while
        // 12 keeps all three despite the weight of 2.
        assertEquals(listOf(2L, 3L), ModelTransform.dmProtobuf2DmModel(elems, 5, false).map { it.danmakuId })
        assertEquals(listOf(1L, 2L, 3L), ModelTransform.dmProtobuf2DmModel(elems, 12, false).map { it.danmakuId })
    }

    @Test
    fun theVipColourNeedsTheTypeAndThePreference() {
        // Only element 2 carries the VIP type, and even it is marked only when the last argument
        // is true.
        assertEquals(listOf(false, true, false), ModelTransform.dmProtobuf2DmModel(elems, 0, true).map { it.isVip })
        assertEquals(listOf(false, false, false), ModelTransform.dmProtobuf2DmModel(elems, 0, false).map { it.isVip })
    }
}
