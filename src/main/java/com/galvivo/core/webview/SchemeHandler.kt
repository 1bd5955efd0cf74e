/*
 * Single-method interface, so a Kotlin lambda can be passed wherever a handler is expected.
 */
package com.galvivo.core.webview

import android.webkit.WebView

/** Handles links whose scheme is not http(s) or file; true when it took the link. */
fun interface SchemeHandler {
    fun handle(view: WebView, url: String): Boolean
}
