/*
 * Holds the process-wide SDK setup flag and the current account, which is replaced as a whole.
 */
package com.galvivo.standalone

import com.galvivo.core.OauthToken

/** Setup and sign-in state of the SDK. */
object HiveLifecycle {
    data class HiveAccount(
        val vid: String? = null,
        val vidSession: String? = null,
        val did: String? = null,
        val accountUuid: String? = null,
        val oauthToken: OauthToken? = null
    )

    // Set by HiveInitializer once the settings are read.
    var isSdkSetup = false

    /**
     * Java callers see the getter as account(), which also keeps it from clashing on the JVM with
     * getAccount() below.
     */
    @get:JvmName("account")
    var account = HiveAccount()

    val isSignOut: Boolean
        get() = account.vid.isNullOrBlank()

    fun getAccount(): HiveAccount = account
}
