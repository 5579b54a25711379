/*
 * String helpers that trim text, search for a substring while ignoring case, and print bytes as
 * colon-separated hex. containsIgnoreCase moves a window of the search text's length along the
 * source and asks regionMatches about each start index. regionMatches uses String.regionMatches
 * when both inputs are Strings and compares char by char otherwise.
 */
package com.welnolin.idcheckio.sdk.utils

object StringUtils {

    fun trimToEmpty(str: String?): String {
        // Every char with code at or below a space is dropped from both ends, control chars
        // included. A null input yields "".
        return str?.trim { it <= ' ' } ?: ""
    }

    fun containsIgnoreCase(str: CharSequence?, searchStr: CharSequence?): Boolean {
        if (str == null || searchStr == null)
            return false

        val len = searchStr.length
        // If searchStr is longer, max is negative, so the loop does not run and the result is
        // false. An empty searchStr matches at index 0.
        val max = str.length - len
        for (i in 0..max) {
            if (regionMatches(str, true, i, searchStr, 0, len)) {
                return true
            }
        }
        return false
    }

    /**
     * Compare [length] chars of [cs] starting at [thisStart] with [substring] starting at [start]
     */
    private fun regionMatches(cs: CharSequence, ignoreCase: Boolean, thisStart: Int, substring: CharSequence, start: Int, length: Int): Boolean {
        if (cs is String && substring is String) {
            return cs.regionMatches(thisStart, substring, start, length, ignoreCase)
        }
        var index1 = thisStart
        var index2 = start
        var tmpLen = length
        while (tmpLen-- > 0) {
            val c1 = cs[index1++]
            val c2 = substring[index2++]
            if (c1 == c2) {
                continue
            }
            if (!ignoreCase) {
                return false
            }
            // Both upper- and lower-case forms are checked because some chars match in only one of
            // the two conversions.
            if (c1.uppercaseChar() != c2.uppercaseChar() && c1.lowercaseChar() != c2.lowercaseChar()) {
                return false
            }
        }
        return true
    }

    /**
     * Convert a byte[] array to readable string format. This makes the "hex" readable
     *
     * @return result String buffer in String format.
     */
    fun byte2HexFormatted(arr: ByteArray): String {
        val str = StringBuilder(arr.size * 2)
        for (index in arr.indices) {
            // A negative byte widens with sign extension, so -1 gives "ffffffff" and only the last
            // two digits are kept. 0x0A gives "a", which is padded to "0a". The array [0x0A, -1]
            // becomes "0A:FF", and an empty array becomes "".
            val tmp = arr[index].toInt()
            val st = Integer.toHexString(tmp)
            var len = st.length
            var tmpStr: String

            if (len == 1) {
                tmpStr = "0" + st
            } else {
                tmpStr = st
            }
            if (len > 2) {
                tmpStr = tmpStr.substring(len - 2, len)
            }
            tmpStr = tmpStr.uppercase()
            str.append(tmpStr)
            if (index < arr.size - 1) {
                str.append(':')
            }
        }
        return str.toString()
    }
}
