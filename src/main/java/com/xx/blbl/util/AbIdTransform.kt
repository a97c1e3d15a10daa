package com.xx.blbl.util

/**
 * The two forms of a video id: the number (aid, "av170001") and the base-58 text
 * ("BV17x411w7KC"). The text is "BV1" and nine letters: (2^51 | aid) xor a fixed code, written
 * in base 58 with a fixed alphabet, lowest digit last, then letters 3<->9 and 4<->7 swapped.
 */
object AbIdTransform {
    private const val XOR_CODE = 23442827791579L
    private const val MASK_CODE = 2251799813685247L
    private const val MAX_AID = 1L shl 51
    private const val ALPHABET = "FcwAPNKTMug3GV5Lj7EJnHpWsx4tb8haYeviqBz6rkCy12mUSDQX9RdoZf"

    /** "BV1..." to the aid; 0 when the text is not a BV id. */
    fun bv2av(bvid: String?): Long {
        if (bvid == null || bvid.length != 12) return 0L
        val chars = bvid.toCharArray()
        swap(chars, 3, 9)
        swap(chars, 4, 7)
        var tmp = 0L
        for (i in 3 until 12) {
            val digit = ALPHABET.indexOf(chars[i])
            if (digit < 0) return 0L
            tmp = tmp * 58 + digit
        }
        return (tmp and MASK_CODE) xor XOR_CODE
    }

    /** "av170001" (or the bare number) to "BV17x411w7KC". */
    fun av2bv(av: String): String {
        val aid = av.removePrefix("av").removePrefix("AV").toLong()
        val chars = "BV1000000000".toCharArray()
        var tmp = (MAX_AID or aid) xor XOR_CODE
        var index = 11
        while (tmp > 0) {
            chars[index--] = ALPHABET[(tmp % 58).toInt()]
            tmp /= 58
        }
        swap(chars, 3, 9)
        swap(chars, 4, 7)
        return String(chars)
    }

    private fun swap(chars: CharArray, a: Int, b: Int) {
        val c = chars[a]
        chars[a] = chars[b]
        chars[b] = c
    }
}
