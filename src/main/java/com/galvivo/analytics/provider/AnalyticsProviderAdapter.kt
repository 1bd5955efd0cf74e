/*
 * Base of each provider. It carries the provider type, lazily loads that provider's config object
 * on first access, and holds the event name map that init fills. It also keeps three flags:
 * Analytics sets isInit from init, and setEnableTracker and trackUnder13 set the other two.
 * isEnable is true only when both isInit and isEnableTracker are.
 */
package com.galvivo.analytics.provider

import android.content.Context
import android.content.Intent
import com.galvivo.Analytics
import com.galvivo.configuration.ConfigurationImpl
import org.json.JSONObject

/** One analytics provider: its hive_config.xml entry, event name mapping and tracker state. */
abstract class AnalyticsProviderAdapter(val providerType: AnalyticsProviderType) {
    /**
     * value is the name looked up in the provider config.
     */
    enum class AnalyticsProviderType(val value: String) { FIREBASE("Firebase"), SINGULAR("Singular") }

    /** The provider's <provider name="..."> entry of hive_config.xml. */
    val providerJsonObject: JSONObject by lazy { ConfigurationImpl.getProviderFromHiveConfig(providerType.value) }

    /** SDK event name -> provider event name, filled by init. */
    val providerEvent = HashMap<String, String>()

    /** Set by Analytics.initialize from init's result. */
    var isInit = false
        internal set
    /**
     * Starts true, so isEnable follows isInit alone until setEnableTracker(false) is called.
     */
    var isEnableTracker = true
        private set
    var isTrackUnder13 = false
        internal set

    fun isEnable() = isInit && isEnableTracker

    abstract fun init(did: String?, analyticsId: String?, onCreateIntent: Intent?): Boolean
    abstract fun onChangeProperty(key: String, value: String)
    abstract fun onReferrerReceive(context: Context, intent: Intent)
    abstract fun sendAdRevenueEvent(analyticsAdRevenue: Analytics.AnalyticsAdRevenue)
    abstract fun sendEvent(eventName: String)
    abstract fun sendEventWithAttributes(eventName: String, attributes: JSONObject)
    abstract fun sendRevenueEvent(eventName: String, analyticsRevenue: Analytics.AnalyticsRevenue)
    abstract fun setConsent(settings: Map<String, String>)
    abstract fun setCustomUserId(userId: String?)

    /**
     * An override must call super, or isEnableTracker, and with it isEnable, stops following the
     * calls.
     */
    open fun setEnableTracker(enable: Boolean) {
        isEnableTracker = enable
    }

    /**
     * One-way within this class: no method here sets the flag back to false.
     */
    open fun trackUnder13() {
        isTrackUnder13 = true
    }
}
