/*
 * Exercises web-based Apple sign-in. login starts a HiveUiActivity from the parent activity, and
 * that activity hosts a WebView. The WebView client watches for the module's redirect URI and
 * hands a code or an error to the listener. Every listener call is appended to answers as a
 * code-error pair, so the tests compare the whole sequence of callbacks.
 */
package com.galvivo.authv4

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import com.galvivo.authv4.provider.applesignin.HiveModuleAppleSignIn
import com.galvivo.base.HiveInitializer
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.ui.HiveUiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppleSignInTest {
    private val parent = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each listener call adds one pair: a success carries only the code, a failure only the
     * message.
     */
    private val answers = mutableListOf<Pair<String?, String?>>()

    @Before
    fun setUp() {
        HiveCoreInitializer().create(RuntimeEnvironment.getApplication())
        HiveInitializer().create(RuntimeEnvironment.getApplication())
    }

    /** Logs in and opens the HiveUiActivity the login started; returns its controller and web view. */
    private fun login(module: HiveModuleAppleSignIn) = run {
        module.login(parent) { code, error -> answers.add(code to error) }
        // Robolectric does not launch started activities by itself, so the intent is taken from
        // the parent's shadow and built by hand.
        val controller = Robolectric.buildActivity(HiveUiActivity::class.java, shadowOf(parent).nextStartedActivity).setup()
        // Relies on the exact view order: the content view's first child is the layout, and the
        // layout's first child is the WebView.
        val layout = controller.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        controller to layout.getChildAt(0) as WebView
    }

    @Test
    fun blankServiceIdFailsWithoutScreen() {
        // Removing the providers section leaves the service id blank, so login fails at once with
        // a message and starts no screen.
        ConfigurationImpl.hiveConfig.remove("providers")
        HiveModuleAppleSignIn().login(parent) { code, error -> answers.add(code to error) }
        assertEquals(listOf(null to "Provider AppleSignIn 'serviceid' is empty."), answers)
        assertNull(shadowOf(parent).nextStartedActivity)
    }

    @Test
    fun redirectCodeReachesListener() {
        val module = HiveModuleAppleSignIn()
        val (controller, webView) = login(module)
        // The authorize URL that was loaded carries the configured service id as client_id.
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("client_id=com.galvivo.sample.signin&"))
        val client = shadowOf(webView).webViewClient
        // Any URL other than the redirect is not intercepted, so the WebView keeps loading it.
        assertEquals(false, client.shouldOverrideUrlLoading(webView, "https://appleid.apple.com/next"))
        // Loading the redirect URI with a code and a state finishes the activity; the answer is
        // checked only after destroy.
        client.shouldOverrideUrlLoading(webView, module.appleSignInUrlDefinedRedirectUri + "?code=c0de&state=s")
        assertTrue(controller.get().isFinishing)
        controller.destroy()
        assertEquals(listOf("c0de" to null), answers)
    }

    @Test
    fun errorRedirectAndCancelGiveMessages() {
        val module = HiveModuleAppleSignIn()
        val (_, webView) = login(module)
        // An error parameter on the redirect is passed through as the failure message.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, module.appleSignInUrlDefinedRedirectUri + "?error=user_cancelled_authorize")
        // A second login destroyed without any redirect counts as a cancel with its own message;
        // both answers appear in call order.
        login(module).first.destroy()
        assertEquals(listOf(null to "user_cancelled_authorize", null to "Apple sign-in canceled."), answers)
    }
}
