/*
 * Sends each analytics call out to every provider adapter. providers collects the AnalyticsModule
 * entries of HiveModuleManager, and every public method loops over them, so a call with no
 * registered modules does nothing. initialize stores each provider's init result in isInit, which
 * the adapters combine with the tracker flag in isEnable.
 */
package com.galvivo

import android.content.Context
import android.content.Intent
import com.galvivo.analytics.AnalyticsModule
import com.galvivo.core.Configuration
import com.galvivo.module.HiveModuleManager
import org.json.JSONObject

/** Analytics entry points: each call goes to every registered provider (Firebase, Singular). */
object Analytics {
    /**
     * Purchase data handed unchanged to each provider's sendRevenueEvent; itemCount is 1 unless
     * given.
     */
    class AnalyticsRevenue(
        val revenue: Double,
        val priceDouble: Double,
        val currency: String?,
        val refId: String?,
        val pid: String?,
        val title: String?,
        val itemCount: Int = 1
    )

    /**
     * Ad revenue data handed unchanged to each provider's sendAdRevenueEvent.
     */
    class AnalyticsAdRevenue(
        val revenue: Double,
        val adPlatform: String?,
        val adUnitId: String?,
        val adType: String?,
        val adPlacement: String?,
        val currency: String?
    )

    /**
     * Recomputed on every access. The module map is read under a lock on HiveModuleManager, and
     * the filtered snapshot is mapped to adapters outside the lock, so each call sees the modules
     * registered at that moment.
     */
    private val providers
        get() = synchronized(HiveModuleManager) { HiveModuleManager.modules.values.filterIsInstance<AnalyticsModule>() }
            .map { it.getProviderModuleInstance() }

    /** Initialises the registered providers; [did] and Configuration.analyticsId become global parameters. */
    @JvmStatic
    @JvmOverloads
    fun initialize(did: String?, onCreateIntent: Intent? = null) =
        providers.forEach { it.isInit = it.init(did, Configuration.analyticsId, onCreateIntent) }

    @JvmStatic
    fun sendEvent(eventName: String) = providers.forEach { it.sendEvent(eventName) }

    @JvmStatic
    fun sendEventWithAttributes(eventName: String, attributes: JSONObject) =
        providers.forEach { it.sendEventWithAttributes(eventName, attributes) }

    @JvmStatic
    fun sendRevenueEvent(eventName: String, revenue: AnalyticsRevenue) = providers.forEach { it.sendRevenueEvent(eventName, revenue) }

    @JvmStatic
    fun sendAdRevenueEvent(adRevenue: AnalyticsAdRevenue) = providers.forEach { it.sendAdRevenueEvent(adRevenue) }

    @JvmStatic
    fun setConsent(settings: Map<String, String>) = providers.forEach { it.setConsent(settings) }

    @JvmStatic
    fun setCustomUserId(userId: String?) = providers.forEach { it.setCustomUserId(userId) }

    /**
     * With the base setEnableTracker, false makes each adapter's isEnable false until tracking is
     * enabled again.
     */
    @JvmStatic
    fun setEnableTracker(enable: Boolean) = providers.forEach { it.setEnableTracker(enable) }

    @JvmStatic
    fun trackUnder13() = providers.forEach { it.trackUnder13() }

    @JvmStatic
    fun setProperty(key: String, value: String) = providers.forEach { it.onChangeProperty(key, value) }

    @JvmStatic
    fun onReferrerReceive(context: Context, intent: Intent) = providers.forEach { it.onReferrerReceive(context, intent) }
}
