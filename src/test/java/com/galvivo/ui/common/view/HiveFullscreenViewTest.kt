/*
 * Checks HiveFullscreenView inside a bare ComponentActivity. The view loads its URL with the token
 * as a bearer header, closes through its button or the back key, and loads a bundled error page
 * when loading fails. Each test gets a new activity and view, and closed counts how often the
 * close callback ran.
 */
package com.galvivo.ui.common.view

import android.webkit.WebView
import androidx.activity.ComponentActivity
import com.galvivo.core.Configuration
import com.galvivo.core.OauthToken
import com.galvivo.ui.Resource
import com.galvivo.ui.common.model.HiveFullscreenViewData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HiveFullscreenViewTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private var closed = 0
    /**
     * The close callback only increments closed, so a test can count how many times the view
     * closed.
     */
    private val view = HiveFullscreenView(activity, HiveFullscreenViewData("http://127.0.0.1:1/notice", token = OauthToken("t1"))) { closed++ }
        .also { activity.setContentView(it) }
    /**
     * The view is found by resource name through Resource.getViewId rather than by a generated id.
     */
    private val webView = view.findViewById<WebView>(Resource.getViewId(activity, "hive_authv4_webview"))

    @Test
    fun closeButtonClosesTheView() {
        view.findViewById<android.view.View>(Resource.getViewId(activity, "hive_authv4_close_button")).performClick()

        assertEquals(1, closed)
        // Closing also finishes the host activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backStepsThroughHistoryAndClosesAtTheFirstPage() {
        assertFalse(activity.isFinishing)
        // When the WebView has history, back goes back one page without closing the view.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertEquals(0, closed)
        assertFalse(activity.isFinishing)

        // With no history left, back runs the close callback and finishes the activity.
        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, closed)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loadErrorShowsTheErrorPage() {
        // The token t1 is sent with the load as Authorization: Bearer t1.
        assertEquals("Bearer t1", shadowOf(webView).lastAdditionalHttpHeaders["Authorization"])

        // Uses the deprecated onReceivedError overload that takes an error code, a description and
        // the failing URL.
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.onReceivedError(webView, -2, "host lookup", "http://127.0.0.1:1/notice")

        // The error page comes from raw resources, with the game language passed as lang.
        assertEquals("file:///android_res/raw/hive_error_embed.html?lang=${Configuration.gameLanguage}", shadowOf(webView).lastLoadedUrl)
    }
}
