/*
 * Launches the store sign-in UI for the activity and only logs the returned code and message;
 * nothing else acts on the outcome.
 */
package com.galvivo.iapv4.market.onestore

import android.app.Activity
import com.gaa.sdk.auth.GaaSignInClient
import com.gaa.sdk.auth.SignInResult
import com.galvivo.logger.LoggerImpl

internal fun signInFlow(activity: Activity) {
    GaaSignInClient.getClient(activity).launchSignInFlow(activity) { result: SignInResult ->
        LoggerImpl.d("[HiveIAP] OneStoreHelper launchSignInFlow Result: ${result.code} (${result.message})")
    }
}
