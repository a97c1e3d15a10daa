/*
 * Checks av-to-BV and BV-to-av conversion both ways, a round trip above 2^50, and 0 for a BV
 * string with its last character changed.
 */
package com.xx.blbl.util

import org.junit.Assert.assertEquals
import org.junit.Test

class AbIdTransformTest {
    @Test
    fun convertsBothWays() {
        assertEquals(170001L, AbIdTransform.bv2av("BV17x411w7KC"))
        assertEquals("BV17x411w7KC", AbIdTransform.av2bv("av170001"))
        val big = (1L shl 50) + 12345
        assertEquals(big, AbIdTransform.bv2av(AbIdTransform.av2bv("av$big")))
        assertEquals(0L, AbIdTransform.bv2av("BV17x411w7K0"))
    }
}
