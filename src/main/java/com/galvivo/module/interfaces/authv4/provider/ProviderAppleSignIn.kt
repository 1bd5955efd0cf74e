/*
 * Sign-in provider module exposing its service id and redirect URI, and a login that reports
 * through a two-value callback.
 */
package com.galvivo.module.interfaces.authv4.provider

import android.app.Activity
import com.galvivo.module.HiveModule

interface ProviderAppleSignIn : HiveModule {
    val appleSignInServiceId: String
    val appleSignInUrlDefinedRedirectUri: String

    /** Signs in with Apple; the listener gets (authorization code, null) or (null, error message). */
    fun login(activity: Activity, listener: (String?, String?) -> Unit)
}
