/*
 * Runs the sign-in web page full-screen inside an existing activity and turns the outcome into one
 * listener call. start first builds the layout and the WebViewClient. It then registers app-wide
 * lifecycle callbacks to notice that the activity has been destroyed, and last loads the authorize
 * URL. A redirect, a main-frame load error and the activity's destroy all go through finish.
 * finish clears the listener before it calls it, so whichever comes first decides the result and
 * the others are ignored.
 */
package com.galvivo.authv4.provider.applesignin

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.galvivo.logger.LoggerImpl

/**
 * Shows the authorize page in [activity]. A load of the redirect URI ends the view: its `code`
 * goes to the listener, else its `error` (or a failed page) as the message; leaving the screen
 * before that reports a cancel. The listener is called once.
 */
internal class ThirdView(
    private val activity: Activity,
    private var listener: ((String?, String?) -> Unit)?,
    private val progressBar: ProgressBar,
    private val webView: WebView,
    private val appleAuthUrl: String,
    private val redirectUri: String = HiveModuleAppleSignIn().appleSignInUrlDefinedRedirectUri,
) {
    fun start() {
        val layout = FrameLayout(activity)
        layout.addView(webView, FrameLayout.LayoutParams(-1, -1))
        // The progress bar keeps the width and height it already had and is centred over the web
        // view.
        layout.addView(progressBar, FrameLayout.LayoutParams(progressBar.layoutParams.width, progressBar.layoutParams.height, Gravity.CENTER))
        activity.setContentView(layout)

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the web view load any URL that is not the redirect.
                if (!url.startsWith(redirectUri)) return false
                val uri = Uri.parse(url)
                val code = uri.getQueryParameter("code")
                // For example "<redirect>?code=abc" reports ("abc", null), and
                // "<redirect>?error=x" reports (null, "x"). A redirect with neither a code nor an
                // error reports the fixed no-code message.
                finish(code, if (code.isNullOrBlank()) uri.getQueryParameter("error") ?: "Apple sign-in returned no code." else null)
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Failed subresources such as images or scripts are ignored. Only a failure of the
                // page itself ends the flow.
                if (request.isForMainFrame) finish(null, "Apple sign-in page failed: ${error.description}")
            }
        }
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                // These callbacks fire for every activity in the app, so only the host activity is
                // considered.
                if (a !== activity) return
                activity.application.unregisterActivityLifecycleCallbacks(this)
                // The callback removes itself so it does not outlive the sign-in. When the destroy
                // comes from finish itself, the listener is already null and no second report is
                // made.
                if (!a.isChangingConfigurations) finish(null, "Apple sign-in canceled.")
            }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        })
        LoggerImpl.d("[ThirdView] start")
        webView.loadUrl(appleAuthUrl)
    }

    private fun finish(code: String?, error: String?) {
        // The listener is copied out and nulled before it is called. A second call, such as the
        // one from the destroy callback that activity.finish triggers, then returns here.
        val listener = listener ?: return
        this.listener = null
        listener(code, error)
        activity.finish()
    }
}
