/*
 * Checks under Robolectric that ACache returns a value put with no time, drops one put with a time
 * of 1 once 1.1 s have passed, and gives null for a key never put.
 */
package com.xx.blbl.util

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ACacheTest {
    @Test
    fun keepsValuesUntilTheirTimePasses() {
        val cache = ACache.get(RuntimeEnvironment.getApplication())
        cache.put("forever", "a")
        cache.put("short", "b", 1)
        assertEquals("b", cache.getAsString("short"))
        // This sleep must outlast the short entry's time of 1, or the null check below fails.
        Thread.sleep(1100)
        assertNull(cache.getAsString("short"))
        assertEquals("a", cache.getAsString("forever"))
        assertNull(cache.getAsString("never"))
    }
}
