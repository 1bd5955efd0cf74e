/*
 * Base FrameLayout for screens built around one HiveWebView. It fixes the setup order: initialize
 * calls onCreateView first, then applies clients and settings and starts the load, but only if
 * that call assigned webView. The two history getters compute how far to jump back or forward to
 * skip entries for the bundled error page.
 */
package com.galvivo.ui.common.view

import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.FrameLayout
import com.galvivo.core.Logger
import com.galvivo.core.OauthToken
import com.galvivo.core.webview.HiveWebView
import com.galvivo.core.webview.HiveWebViewClient

abstract class HiveView(val activity: Activity) : FrameLayout(activity) {
    private val TAG = "HiveView"

    protected lateinit var mRoot: HiveView
    protected lateinit var webView: HiveWebView

    /**
     * Subclasses inflate their layout here and must assign webView, or initialize skips all web
     * setup.
     */
    abstract fun onCreateView(activity: Activity)

    /**
     * Null clients leave the WebView's existing ones in place; DOM storage and the HTTP cache are
     * turned off.
     */
    open fun onCreateWebView(webViewClient: HiveWebViewClient?, webChromeClient: WebChromeClient?) {
        webView.apply {
            webViewClient?.let { setWebViewClient(it) }
            webChromeClient?.let { setWebChromeClient(it) }
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = false
            settings.defaultTextEncodingName = "UTF-8"
            settings.cacheMode = WebSettings.LOAD_NO_CACHE

            // Exposed to page scripts as "Android"; retry() reloads the current page
            addJavascriptInterface(object : Any() {
                @JavascriptInterface
                fun retry() {
                    Log.d("JS", "retry no params")
                    // Bridge methods run off the UI thread, so the reload is posted to it; the
                    // JSON argument is only logged.
                    this@HiveView.activity.runOnUiThread {
                        this@apply.reload()
                    }
                }

                @JavascriptInterface
                fun retry(json: String) {
                    Log.d("JS", "retry with params: $json")
                    this@HiveView.activity.runOnUiThread {
                        this@apply.reload()
                    }
                }

            }, "Android")
        }
    }

    open fun onLoadWebView(url: String?, postData: String?, token: OauthToken?) {
        // An empty or null url loads nothing and sets no token; non-empty postData is sent as a
        // UTF-8 POST body.
        if (!url.isNullOrEmpty()) {
            webView.setOauthToken(token)
            if (!postData.isNullOrEmpty()) {
                webView.postUrl(url, postData.toByteArray())
            } else {
                webView.loadUrl(url)
            }
        }
    }

    fun initialize(
        activity: Activity,
        url: String? = null,
        postData: String? = null,
        token: OauthToken? = null,
        webViewClient: HiveWebViewClient? = null,
        webChromeClient: WebChromeClient? = null
    ) {
        onCreateView(activity)

        // The isInitialized check guards the lateinit field, since a subclass may build a view
        // without a web view.
        if (this::webView.isInitialized) {
            Logger.d(TAG, "onCreateWebView")
            onCreateWebView(webViewClient, webChromeClient)
            onLoadWebView(url, postData, token)
        } else {
            Logger.d(TAG, "Not onCreateWebView. ")
        }
    }

    /**
     * Negative step to the nearest earlier entry that is not the error page. For history [A,
     * error, error] at index 2 it yields -2. With [error, error] at index 1,
     * canGoBackOrForward(-2) fails and 0 is returned.
     */
    protected val backUrlIndex: Int
        get() {
            val history = webView.copyBackForwardList()
            var backBackUrlCnt = -1
            var beforePosition = history.currentIndex - 1
            while (beforePosition > -1) {
                val backUrl = history.getItemAtIndex(beforePosition).url
                if (!backUrl.contains("hive_error_embed.html")) break
                backBackUrlCnt--
                beforePosition--
            }

            if (!webView.canGoBackOrForward(backBackUrlCnt)) {
                return 0
            }

            return backBackUrlCnt
        }


    /**
     * Works like backUrlIndex but forward: [A, error, B] at index 0 yields 2. It returns 0 when
     * that step is impossible or the list is null.
     */
    protected val forwardUrlIndex: Int
        get() {
            val history = webView.copyBackForwardList()
            var forwardForwardCnt = 1
            if (history == null) return 0
            val currentPosition = history.currentIndex
            val size = history.size
            var afterPosition = currentPosition + 1
            loop@ while (afterPosition < size) {
                val forwardUrl = history.getItemAtIndex(afterPosition).url
                when {
                    !forwardUrl.contains("hive_error_embed.html") -> break@loop
                    else -> forwardForwardCnt++
                }
                afterPosition++
            }

            if (!webView.canGoBackOrForward(forwardForwardCnt)) {
                return 0
            }

            return forwardForwardCnt
        }
}
