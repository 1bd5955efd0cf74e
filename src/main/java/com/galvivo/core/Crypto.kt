/*
 * Thin wrapper over MessageDigest. The enum maps each type to the standard algorithm name given to
 * getInstance.
 */
package com.galvivo.core

import java.security.MessageDigest

/** Hashes through the JDK's MessageDigest; null when the algorithm fails. */
object Crypto {
    enum class HashType(val algorithm: String) {
        SHA1("SHA-1"),
        SHA256("SHA-256")
    }

    fun hash(type: HashType, data: ByteArray): ByteArray? =
        runCatching { MessageDigest.getInstance(type.algorithm).digest(data) }.getOrNull()

    fun sha256(data: ByteArray): ByteArray? = hash(HashType.SHA256, data)
}
