/*
 * Hashes with the core Crypto and hex-encodes the result. Returns null when the hashing fails.
 */
package com.galvivo.base

import com.galvivo.core.StringUtil

/** Hash as lower-case hex text. */
object Crypto {
    fun createHash(type: com.galvivo.core.Crypto.HashType, data: ByteArray): String? =
        com.galvivo.core.Crypto.hash(type, data)?.let { StringUtil.toHexString(it) }
}
