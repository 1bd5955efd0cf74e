/*
 * Passes the code-or-error pair from page script straight to the listener. Methods marked
 * @JavascriptInterface are called on a WebView background thread, not the main thread.
 */
package com.galvivo.authv4.provider.applesignin

import android.webkit.JavascriptInterface

/** Bridge the sign-in page's script reaches under [KEY_APPLE_LOGIN_TOKEN] to hand over the code or an error. */
internal class WebViewInterface(private val listener: (String?, String?) -> Unit) {
    companion object {
        const val KEY_APPLE_LOGIN_TOKEN = "AppleLoginToken"
    }

    @JavascriptInterface
    fun onResult(code: String?, error: String?) = listener(code, error)
}
