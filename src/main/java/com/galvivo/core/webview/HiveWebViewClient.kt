/*
 * Sends links with other schemes to the scheme handler and funnels load errors into
 * receivedErrorEvent. Subclasses override receivedErrorEvent to react to errors.
 */
package com.galvivo.core.webview

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Passes other schemes' links to the scheme handler and reports main-frame load errors through
 * receivedErrorEvent (on API 23+ the framework passes main-frame errors and links on to these older forms).
 */
open class HiveWebViewClient(private val schemeHandler: SchemeHandler?) : WebViewClient() {
    /**
     * Does nothing by default.
     */
    open fun receivedErrorEvent(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {}

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        receivedErrorEvent(view, errorCode, description, failingUrl)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        Uri.parse(url).scheme !in listOf("http", "https", "file") && schemeHandler?.handle(view, url) == true
}
