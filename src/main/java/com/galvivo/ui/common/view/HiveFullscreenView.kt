/*
 * Shows a full-screen web page inside an activity on top of the shared HiveView setup.
 * Construction calls initialize, which inflates the layout through onCreateView and then
 * configures and loads the web view with the two clients declared here. The page client drives the
 * spinner and close-button look, and replaces failed loads with a bundled error page. The close
 * button, and a back press with no web history left, both notify the listener and finish the
 * activity.
 */
package com.galvivo.ui.common.view

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import com.galvivo.core.Configuration
import com.galvivo.core.Logger
import com.galvivo.core.OauthToken
import com.galvivo.core.webview.HiveWebViewClient
import com.galvivo.core.webview.SchemeHandler
import com.galvivo.ui.R
import com.galvivo.ui.Resource
import com.galvivo.ui.common.model.HiveFullscreenViewData
import com.galvivo.ui.common.model.OnClosedListener
import com.galvivo.ui.view.HiveAnimationButton

class HiveFullscreenView(activity: Activity, data: HiveFullscreenViewData, private val listener: OnClosedListener?) :
    HiveView(activity) {
    private val url: String? = data.url
    private val postData: String? = data.postData
    private val token: OauthToken? = data.token
    private val schemeHandler: SchemeHandler? = data.schemeHandler
    private val chromeClient: WebChromeClient? = data.chromeClient

    /**
     * onPageStarted compares against this as a prefix, so the query string added in showErrorPage
     * still matches.
     */
    private val errorPageUrl = "file:///android_res/raw/hive_error_embed.html"

    private lateinit var progressBar: ProgressBar
    private lateinit var closeButton: HiveAnimationButton

    /**
     * Its callbacks touch progressBar and closeButton, which onCreateView assigns before
     * initialize starts any load.
     */
    private val mWebViewClient = object : HiveWebViewClient(schemeHandler) {
        private fun showErrorPage(view: WebView?) {
            // Halts the failing load before the error page replaces it; the game language goes
            // along as a query parameter.
            view?.stopLoading()

            val lang = Configuration.gameLanguage
            view?.loadUrl("$errorPageUrl?lang=$lang")
            setCloseButtonColor(false)
        }

        override fun onPageFinished(view: WebView, url: String) {
            progressBar.visibility = GONE
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            progressBar.visibility = VISIBLE
            // Any page other than the error page gets the true variant back, undoing the false set
            // in showErrorPage.
            setCloseButtonColor(!url.startsWith(errorPageUrl))
        }

        override fun receivedErrorEvent(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            showErrorPage(view)
        }
    }

    private val mChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            progressBar.progress = newProgress
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Defers to the chromeClient from the data when one was given, otherwise to the
            // WebChromeClient default.
            return chromeClient?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }

    private fun ComponentActivity.addBackPressedCallback() {
        // Registered with the activity as lifecycle owner, so the callback is dropped when the
        // activity is destroyed.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Web history is used up first; only then is the listener told and the activity
                // finished, as the close button does.
                if (webView.canGoBack()) {
                    Logger.d("[HiveFullscreenView] onBackPressed goBack()")
                    webView.goBack()
                } else {
                    Logger.d("[HiveFullscreenView] onBackPressed activity finish()")
                    listener?.onClosed()
                    finish()
                }
            }
        })
    }

    /**
     * true selects the drawables ending in "_dark", false the plain ones; the image and both
     * animation resources change together.
     */
    private fun setCloseButtonColor(white: Boolean) {
        if (white) {
            closeButton.setImageResource(R.drawable.authv4_social_close_btn_down_to_up_dark)
            closeButton.setOffAnimationResourcesId(R.drawable.authv4_social_close_btn_up_to_down_dark)
            closeButton.setOnAnimationResourcesId(R.drawable.authv4_social_close_btn_down_to_up_dark)
        } else {
            closeButton.setImageResource(R.drawable.authv4_social_close_btn_down_to_up)
            closeButton.setOffAnimationResourcesId(R.drawable.authv4_social_close_btn_up_to_down)
            closeButton.setOnAnimationResourcesId(R.drawable.authv4_social_close_btn_down_to_up)
        }
    }

    override fun onCreateView(activity: Activity) {
        mRoot = inflate(activity, Resource.getLayoutId(activity, "hive_authv4_dialog"), this) as HiveView

        webView = findViewById(Resource.getViewId(activity, "hive_authv4_webview"))
        closeButton = findViewById(Resource.getViewId(activity, "hive_authv4_close_button"))
        closeButton.setOnClickedListener(object : HiveAnimationButton.OnClickedListener {
            override fun onClick() {
                listener?.onClosed()
                activity.finish()
            }
        })
        setCloseButtonColor(true)
        progressBar = findViewById(Resource.getViewId(activity, "hive_authv4_webview_spinner"))

        if (activity is ComponentActivity) {
            activity.addBackPressedCallback()
        }
    }

    /**
     * Must stay after every property: initializers and init blocks run in textual order, so moving
     * it up would hand initialize uninitialized clients and data.
     */
    init {
        initialize(activity, url, postData, token, mWebViewClient, mChromeClient)
    }
}
