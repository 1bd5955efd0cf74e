/*
 * Tests device management against a local GameServer, which setUp sets as the server URL; it also
 * clears cached metadata so it is fetched again. The tests cover how the device key is built from
 * the build fingerprint and a stored value, that checking a device needs a session, and that show
 * opens a HiveUiActivity listing the account's devices. Results surface only as the main looper
 * runs, so awaitNotNull idles it and polls until a value appears or ten seconds pass.
 */
package com.galvivo.authv4

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.galvivo.ResultAPI
import com.galvivo.authv4.devicemanagement.DeviceManagement
import com.galvivo.authv4.devicemanagement.R
import com.galvivo.base.HiveInitializer
import com.galvivo.core.Configuration
import com.galvivo.core.Crypto
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.core.PropertyManager
import com.galvivo.core.StringUtil
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.ui.HiveUiActivity
import gameserver.GameServer
import java.text.SimpleDateFormat
import java.util.Date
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
class DeviceManagementTest {
    /**
     * Started in the property initializer, so each test instance gets its own server, which
     * tearDown stops.
     */
    private val server = GameServer().start()
    private val parent = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() {
        HiveCoreInitializer().create(RuntimeEnvironment.getApplication())
        HiveInitializer().create(RuntimeEnvironment.getApplication())
        Configuration.serverUrl = server.url()
        Configuration.metaData = null
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Fails with an AssertionError after 10 000 ms. The 5 ms sleep lets background threads make
     * progress between polls.
     */
    private fun <T> awaitNotNull(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun deviceKeyKeepsBuildAndStoredHalves() {
        // The key is 64 hex digits. The first 32 are the first 16 bytes of SHA-256 of
        // Build.FINGERPRINT; the last 32 are the second half of the hex SHA-256 of the stored key
        // value.
        val key = DeviceManagement.key
        val stored = PropertyManager.getInstance("hivedevicemgt.dat").get("key")!!
        assertEquals(StringUtil.toHexString(Crypto.sha256(Build.FINGERPRINT.toByteArray())!!.copyOf(16)), key.substring(0, 32))
        assertEquals(StringUtil.toHexString(Crypto.sha256(stored.toByteArray())!!)!!.substring(32), key.substring(32))
        assertTrue(DeviceManagement.verifyKey(key))
        assertFalse(DeviceManagement.verifyKey("0".repeat(64)))
    }

    @Test
    fun checkDeviceWithoutSessionNeedsSignIn() {
        var answer: ResultAPI? = null
        // An account with a vid but no vidSession is answered with AuthV4NeedSignIn before
        // checkDevice returns.
        DeviceManagement.checkDevice(parent, HiveLifecycle.HiveAccount(vid = "1"), false, null, null, null) { answer = it }
        assertEquals(ResultAPI.Code.AuthV4NeedSignIn, answer!!.errorCode)
    }

    @Test
    fun showListsTheAccountsDevices() {
        val account = HiveLifecycle.HiveAccount(vid = "3001", vidSession = "session")
        var checked: ResultAPI? = null
        // checkDevice with a session, country code 86 and a phone number must succeed before show
        // is called.
        DeviceManagement.checkDevice(parent, account, false, "86", "13800000000", null) { checked = it }
        assertTrue(awaitNotNull { checked }.isSuccess)

        var shown: ResultAPI? = null
        DeviceManagement.show(parent, account, false) { shown = it }
        // show starts its screen asynchronously, so the intent is polled for and then built into
        // an activity by hand.
        val intent: Intent = awaitNotNull { shadowOf(parent).nextStartedActivity }
        val controller = Robolectric.buildActivity(HiveUiActivity::class.java, intent).setup()
        val activity = controller.get()
        val row = activity.requireViewById<LinearLayout>(R.id.hive_device_management_list).getChildAt(0) as TextView
        // Each row holds the model, a marker and today's date as yyyy-MM-dd, with two spaces
        // before the date, so a run across midnight can fail.
        assertEquals("${Build.MODEL} *  ${SimpleDateFormat("yyyy-MM-dd").format(Date())}", row.text.toString())
        // The phone line shows the number with its +86 prefix, followed by 1/3.
        assertTrue(activity.requireViewById<TextView>(R.id.hive_device_management_phone).text.contains("+86 13800000000  1/3"))
        // show's result is checked only after the close button is clicked and the screen
        // destroyed.
        activity.requireViewById<TextView>(R.id.hive_device_management_close).performClick()
        controller.destroy()
        assertTrue(shown!!.isSuccess)
    }
}
