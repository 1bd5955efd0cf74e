/*
 * Drives the Analytics facade through the Firebase and Singular providers and inspects what each
 * one recorded. setUp runs the core, base and provider initializers in that order, then sets the
 * analytics id and account vid that feed the revenue hash. It initializes with "d1", which later
 * appears as the did field, and empties both recorded lists so each test sees only its own events.
 * tearDown resets the under-13 flag and tracker switch on every registered AnalyticsModule,
 * because those settings live on shared module instances.
 */
package com.galvivo.analytics

import android.content.Intent
import com.galvivo.Analytics
import com.galvivo.analytics.provider.firebase.FirebaseInitializer
import com.galvivo.analytics.provider.singular.SingularInitializer
import com.galvivo.base.HiveInitializer
import com.galvivo.core.Configuration
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.module.HiveModuleManager
import com.galvivo.standalone.HiveLifecycle
import com.google.firebase.analytics.FirebaseAnalytics
import com.singular.sdk.Singular
import java.security.MessageDigest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so every access asks for the instance of the current
     * application.
     */
    private val firebase get() = FirebaseAnalytics.getInstance(app)

    @Before
    fun setUp() {
        HiveCoreInitializer().create(app)
        HiveInitializer().create(app)
        FirebaseInitializer().create(app)
        SingularInitializer().create(app)
        Configuration.analyticsId = "k9"
        HiveLifecycle.account = HiveLifecycle.HiveAccount(vid = "v1")
        Analytics.initialize("d1")
        // Cleared after initialize so the comparisons cover only events the test itself sends.
        firebase.events.clear()
        Singular.received.clear()
    }

    @After
    fun tearDown() = HiveModuleManager.modules.values.filterIsInstance<AnalyticsModule>().forEach {
        it.getProviderModuleInstance().isTrackUnder13 = false
        it.getProviderModuleInstance().setEnableTracker(true)
    }

    @Test
    fun mappedEventsReachEachProviderUnderTheirNames() {
        Analytics.sendEvent("purchase")
        // level_up reaches neither list, while purchase and tutorial_complete reach both under
        // their mapped names.
        Analytics.sendEvent("level_up")
        Analytics.sendEventWithAttributes("tutorial_complete", JSONObject("""{"customAttributes":{"step":3}}"""))

        assertEquals(listOf("purchase", "tutorial_complete"), firebase.events.map { it.key })
        assertEquals(3, firebase.events[1].value.getInt("step"))
        assertEquals("d1", firebase.events[0].value.getString("did"))
        // Singular records each call as an array whose second element is the mapped name. For an
        // event with attributes, the attribute JSON follows after a space, as in
        // sng_tutorial_complete {"step":3}.
        assertEquals(listOf("sng_purchase", "sng_tutorial_complete {\"step\":3}"), Singular.received.map { it[1] })

        // The referrer extra is forwarded to Singular as the pair referrer and its raw value.
        Analytics.onReferrerReceive(app, Intent().putExtra("referrer", "utm_source=store"))
        assertEquals(listOf("referrer", "utm_source=store"), Singular.received.last().toList())
    }

    @Test
    fun singularRevenueCarriesTheHashOfItsFields() {
        Analytics.sendRevenueEvent("purchase", Analytics.AnalyticsRevenue(1.99, 1.99, "USD", "r1", "p1", "Gems"))

        val sent = Singular.received.single { it[0] == "revenue" }[1] as JSONObject
        // The hash input joins, without separators, "google", the server id, r1 and p1 from the
        // revenue object, the vid v1 and the analytics id k9, in that order.
        val input = "google" + Configuration.serverId + "r1" + "p1" + "v1" + "k9"
        // The SHA-1 digest is written as hex, two lowercase digits per byte; the sent value is
        // lowercased too, so either case passes.
        val expected = MessageDigest.getInstance("SHA-1").digest(input.toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(expected, sent.getString("hashsha1").lowercase())
        // Firebase receives the price as the string 1.99.
        assertEquals("1.99", firebase.events.single().value.getString("price"))
    }

    @Test
    fun firebaseStaysOffAfterTrackUnder13() {
        Analytics.trackUnder13()
        // Turning the tracker back on after trackUnder13 must leave Firebase collection off, while
        // Singular still gets the event.
        Analytics.setEnableTracker(true)
        Analytics.sendEvent("purchase")

        assertFalse(firebase.collectionEnabled)
        assertEquals(emptyList<Any>(), firebase.events)
        assertEquals("sng_purchase", Singular.received.single()[1])
    }
}
