package com.xx.blbl.util

import com.xx.blbl.model.proto.Dm
import org.junit.Assert.assertEquals
import org.junit.Test

class ModelTransformDmTest {
    private fun elem(id: Long, weight: Int, vip: Boolean = false) = Dm.DanmakuElem.newBuilder().setId(id).setWeight(weight)
        .setColorful(if (vip) Dm.DmColorfulType.VipGradualColor else Dm.DmColorfulType.NoneType).build()

    private val elems = mutableListOf(elem(1, 2), elem(2, 5, vip = true), elem(3, 9))

    @Test
    fun theWeightLevelDropsLighterDanmakuAndTwelveKeepsAll() {
        assertEquals(listOf(2L, 3L), ModelTransform.dmProtobuf2DmModel(elems, 5, false).map { it.danmakuId })
        assertEquals(listOf(1L, 2L, 3L), ModelTransform.dmProtobuf2DmModel(elems, 12, false).map { it.danmakuId })
    }

    @Test
    fun theVipColourNeedsTheTypeAndThePreference() {
        assertEquals(listOf(false, true, false), ModelTransform.dmProtobuf2DmModel(elems, 0, true).map { it.isVip })
        assertEquals(listOf(false, false, false), ModelTransform.dmProtobuf2DmModel(elems, 0, false).map { it.isVip })
    }
}
