/*
 * WebView that holds an optional OAuth token and sends it with the pages it loads.
 */
package com.galvivo.core.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.galvivo.core.OauthToken

/** Web view that sends the signed-in player's token with the pages it loads. */
class HiveWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private var token: OauthToken? = null

    fun setOauthToken(token: OauthToken?) {
        this.token = token
    }

    override fun loadUrl(url: String) {
        // Without a token the page loads as it is.
        val accessToken = token?.accessToken ?: return super.loadUrl(url)
        // The header goes only on this top-level request, which uses the two-argument overload, so
        // this method does not call itself again.
        super.loadUrl(url, mapOf("Authorization" to "Bearer $accessToken"))
    }
}
