/*
 * Walks the real-name verification flow screen by screen against a local GameServer. The flow
 * shows a name and ID screen, then a phone and SMS screen, then a completion screen, each a
 * HiveUiActivity started from the parent. nextScreen waits for the next started intent and builds
 * it, so screens must be fetched in the order the flow opens them. The second test drives the
 * phone step on its own and shows that cancelling it leads to a fresh phone screen.
 */
package com.galvivo.authv4

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.galvivo.ResultAPI
import com.galvivo.authv4.realnameverification.R
import com.galvivo.authv4.realnameverification.RealNameVerification
import com.galvivo.authv4.realnameverification.serviceflow.B1_PhoneNoVerification
import com.galvivo.base.HiveInitializer
import com.galvivo.core.Configuration
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.ui.HiveUiActivity
import gameserver.GameServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RealNameVerificationTest {
    private val server = GameServer().start()
    private val parent = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() {
        HiveCoreInitializer().create(RuntimeEnvironment.getApplication())
        HiveInitializer().create(RuntimeEnvironment.getApplication())
        Configuration.serverUrl = server.url()
    }

    @After
    fun tearDown() = server.stop()

    private fun <T> awaitNotNull(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // idleFor also advances the main looper's clock by 50 ms on each poll, so work posted
            // with a delay runs too, not just pending work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("no answer")
    }

    /**
     * Waits up to ten seconds for the parent to start an activity, then creates and resumes it.
     */
    private fun nextScreen() = Robolectric.buildActivity(HiveUiActivity::class.java, awaitNotNull { shadowOf(parent).nextStartedActivity }).setup()

    /**
     * requireViewById throws when an id is missing, so a wrong layout fails at the lookup.
     */
    private fun Activity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = requireViewById<TextView>(id).performClick()

    private fun Activity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    @Test
    fun verifyPassesNameAndPhoneScreens() {
        var result: ResultAPI? = null
        RealNameVerification.verify(parent, HiveLifecycle.HiveAccount(vid = "5001", vidSession = "s")) { result = it }

        val name = nextScreen()
        name.get().apply {
            type(R.id.hive_real_name_verification_name, "Li Lei")
            // This ID number is rejected with code -100 and the screen stays open; the same number
            // ending in X is then accepted.
            type(R.id.hive_real_name_verification_id_no, "110105194912310021")
            click(R.id.hive_real_name_verification_active_button)
            // ifEmpty turns a blank error text into null, so the wait goes on until a message
            // appears.
            assertEquals("The ID number is not valid. (-100)", awaitNotNull { text(R.id.hive_real_name_verification_error).ifEmpty { null } })
            assertFalse(isFinishing)
            type(R.id.hive_real_name_verification_id_no, "11010519491231002X")
            click(R.id.hive_real_name_verification_active_button)
        }
        val phone = nextScreen()
        // Opening the phone screen finishes the name screen.
        assertTrue(name.get().isFinishing)
        name.destroy()
        phone.get().apply {
            // The continue button stays disabled until the SMS code has been verified.
            assertFalse(requireViewById<TextView>(R.id.hive_real_name_verification_active_button).isEnabled)
            type(R.id.hive_real_name_verification_phone_number, "13800138000")
            click(R.id.hive_real_name_verification_send_sms)
            // The wait ends only when the status text is exactly SMS sent.
            awaitNotNull { text(R.id.hive_real_name_verification_error).takeIf { it == "SMS sent" } }
            type(R.id.hive_real_name_verification_sms_code, "x")
            click(R.id.hive_real_name_verification_send_verify)
            // A wrong code produces a message ending in the server code in parentheses, which is
            // the signal the wait looks for.
            assertEquals("The SMS code is wrong. (-100)", awaitNotNull { text(R.id.hive_real_name_verification_error).takeIf { it.endsWith(")") } })
            // The server keeps the code it sent for each number, so the test reads the right one
            // from smsCodes.
            type(R.id.hive_real_name_verification_sms_code, server.smsCodes["13800138000"]!!)
            click(R.id.hive_real_name_verification_send_verify)
            awaitNotNull { requireViewById<TextView>(R.id.hive_real_name_verification_active_button).takeIf { it.isEnabled } }
            click(R.id.hive_real_name_verification_active_button)
        }
        val complete = nextScreen()
        complete.get().click(R.id.hive_real_name_verification_active_button)
        // Success is awaited after the completion button is clicked; by then both the phone and
        // completion screens are finishing.
        assertTrue(awaitNotNull { result }.isSuccess)
        assertTrue(phone.get().isFinishing && complete.get().isFinishing)
    }

    @Test
    fun cancelledPhoneScreenOpensAgainOnceItIsGone() {
        // The phone step is driven directly with a token, and start opens its screen.
        B1_PhoneNoVerification(parent, "token") {}.apply {
            start()
            val phone = nextScreen()
            // Cancelling through phoneUi finishes the screen once the main looper has run.
            phoneUi.onCancel()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(phone.get().isFinishing)
            phone.destroy()
        }
        // After the cancelled screen is destroyed, another phone screen is started, and it is live
        // rather than finishing.
        assertFalse(nextScreen().get().isFinishing)
    }
}
