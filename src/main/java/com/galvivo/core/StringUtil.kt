/*
 * Turns bytes into two lower-case hex digits each: {10, -1} gives "0aff". Null stays null.
 */
package com.galvivo.core

object StringUtil {
    fun toHexString(bytes: ByteArray?): String? = bytes?.joinToString("") { "%02x".format(it) }
}
