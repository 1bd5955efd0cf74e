/*
 * Sends analytics events and user state to Firebase Analytics. It reads a name map from provider
 * JSON, where each entry pairs an app event name with a Firebase event name, and stores it in
 * providerEvent during init. init also registers default parameters that Firebase attaches to
 * every event it logs. The send methods log an event only while isEnable() is true and, except for
 * ad revenue, only if the app name has a mapping. Consent, user id and the collection switch are
 * passed straight to the Firebase instance.
 */
package com.galvivo.analytics.provider.firebase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import com.galvivo.Analytics
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.core.Configuration
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.core.HiveKeys
import com.galvivo.logger.LoggerImpl
import org.json.JSONArray
import org.json.JSONObject

/**
 *  FirebaseAnalytics Tracker
 */

internal object AnalyticsProviderFirebase : AnalyticsProviderAdapter(AnalyticsProviderType.FIREBASE) {

    private const val KEY_event = "event"
    private const val KEY_events = "events"
    private const val KEY_name = "@name"
    private const val KEY_value = "@value"

    object EventKeys {
        const val revenue = "revenue"
        const val currency = "currency"
        const val quantity = "quantity"
        const val serverId = "server_id"
        const val pid = "pid"
        const val title = "title"
        const val orderId = "order_id"
        const val price = "price"
    }

    /**
     * Accepts "events.event" as either a JSON array or a single object, which is wrapped in a
     * one-element array. If neither is present, the result is an empty array and no mappings are
     * loaded.
     */
    private val events by lazy {
        val eventsJson = providerJsonObject.optJSONObject(KEY_events)
        val event = eventsJson?.optJSONArray(KEY_event)
        // if event is not an array, get event as a single object
        if (event == null) {
            val eventArray = JSONArray()
            val subEvent = eventsJson?.optJSONObject(KEY_event)
            if (subEvent != null) {
                eventArray.put(subEvent)
            }
            return@lazy eventArray
        }
        event
    }
    /**
     * Built when the object is first touched, so HiveCoreInitializer.initContext must already be
     * set by then.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(HiveCoreInitializer.initContext)

    /**
     * Shared by init and onChangeProperty; the whole bundle is re-sent to Firebase after each
     * change.
     */
    private val globalParams = Bundle()

    override fun init(did: String?, analyticsId: String?, onCreateIntent: Intent?): Boolean {
        // Loads the mappings first, so later send calls can resolve event names.
        setProviderEventData()
        globalParams.apply {
            if (did != null) {
                putString(HiveKeys.KEY_did.value, did)
            }
            if (analyticsId != null) {
                putString(HiveKeys.KEY_analyticsId.value, analyticsId)
            }
            putString(HiveKeys.KEY_serverId.value, Configuration.serverId)
            putString(HiveKeys.KEY_hiveCountry.value, Configuration.hiveCountry)
            putString(HiveKeys.KEY_appId.value, Configuration.appId)

        }
        LoggerImpl.d("[AnalyticsProviderFirebase] init globalParams : $globalParams")
        // Firebase adds these parameters to every event logged from here on.
        firebaseAnalytics.setDefaultEventParameters(globalParams)
        // Returns true only when enabling collection does not throw. The defaults above are set
        // even if it fails.
        return runCatching {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true)
            LoggerImpl.d("[Analytics Firebase] AnalyticsProviderFirebase init success.")
        }.onFailure { e ->
            LoggerImpl.w("[Analytics Firebase] init failed: $e")
        }.isSuccess
    }

    override fun onChangeProperty(key: String, value: String) {
        // A repeated key overwrites the earlier value, then the full bundle replaces the defaults.
        globalParams.putString(key, value)
        firebaseAnalytics.setDefaultEventParameters(globalParams)
    }

    override fun onReferrerReceive(context: Context, intent: Intent) {

    }

    /**
     * Ignores providerEvent and always logs "ad_impression".
     */
    override fun sendAdRevenueEvent(analyticsAdRevenue: Analytics.AnalyticsAdRevenue) {
        if (isEnable().not()) return
        val eventRevenue = analyticsAdRevenue.revenue
        val revenueData = Bundle().apply {
            // If any put throws, the remaining keys are skipped, but the event is still logged
            // with the partial bundle.
            runCatching {
                putString("ad_platform", analyticsAdRevenue.adPlatform)
                putString("ad_unit_name", analyticsAdRevenue.adUnitId)
                putString("ad_format", analyticsAdRevenue.adType)
                putDouble(FirebaseAnalytics.Param.VALUE, eventRevenue)
                putString(FirebaseAnalytics.Param.CURRENCY, analyticsAdRevenue.currency)
            }
        }
        firebaseAnalytics.logEvent("ad_impression", revenueData)
    }

    override fun sendEvent(eventName: String) {
        if (isEnable().not()) return

        if (providerEvent.isEmpty()) {
            return
        }
        val firebaseEventName = providerEvent[eventName]
        if (firebaseEventName == null) {
            return
        }
        // Surrounding spaces in the configured name are removed here rather than when the map is
        // loaded. The event is sent with no parameters.
        firebaseAnalytics.logEvent(firebaseEventName.trim(), null)
    }

    override fun sendEventWithAttributes(eventName: String, attributes: JSONObject) {
        if (isEnable().not()) return

        if (providerEvent.isEmpty()) {
            return
        }
        val firebaseEventName = providerEvent[eventName]
        if (firebaseEventName == null) {
            return
        }
        // Only the "customAttributes" sub-object is copied. For
        // {"customAttributes":{"level":5,"tags":["a","b"]}}, "level" becomes an int 5 and "tags"
        // becomes the string ["a","b"].
        val bundle = Bundle()
        (attributes.optJSONObject("customAttributes"))?.let { customAttributes ->
            customAttributes.keys().forEach {
                // Each key is wrapped on its own, so one failing value does not drop the others.
                // Values of any other type are skipped.
                runCatching {
                    when (val value = customAttributes.get(it)) {
                        is String -> { bundle.putString(it, value) }
                        is Int -> { bundle.putInt(it, value) }
                        is Boolean -> { bundle.putBoolean(it, value) }
                        is Double -> { bundle.putDouble(it, value) }
                        is Long -> { bundle.putLong(it, value) }
                        is JSONArray -> { bundle.putString(it, value.toString()) }
                        is JSONObject -> { bundle.putString(it, value.toString()) }
                        else -> { }
                    }
                }
            }
        }
        LoggerImpl.d("[AnalyticsProviderFirebase] sendEventWithAttributes eventName : $eventName, original attributes :  $attributes, customAttributes : ${attributes.optJSONObject("customAttributes")}")
        firebaseAnalytics.logEvent(firebaseEventName.trim(), bundle)
    }

    override fun sendRevenueEvent(eventName: String, analyticsRevenue: Analytics.AnalyticsRevenue) {
        if (isEnable().not()) return

        val firebaseEventName = providerEvent[eventName]
        if (firebaseEventName == null) {
            // not set event
            return
        }
        // Every value is stored as a string, and null fields become "". For example, priceDouble
        // 1.99 and itemCount 2 become "1.99" and "2".
        val bundle = Bundle().apply {
            runCatching {
                putString(EventKeys.price, analyticsRevenue.priceDouble.toString())
                putString(EventKeys.currency, analyticsRevenue.currency ?: "")
                putString(EventKeys.orderId, analyticsRevenue.refId ?: "")
                putString(EventKeys.pid, analyticsRevenue.pid ?: "")
                putString(EventKeys.title, analyticsRevenue.title ?: "")
                putString(EventKeys.serverId, Configuration.serverId)
                putString(EventKeys.quantity, analyticsRevenue.itemCount.toString())
                putString(EventKeys.revenue, analyticsRevenue.revenue.toString())
            }
        }
        firebaseAnalytics.logEvent(firebaseEventName.trim(), bundle)
    }

    override fun setConsent(settings: Map<String, String>) {
        // Only the exact values "granted" and "denied" add an entry. A missing key or any other
        // value leaves that consent type out of the map. For example,
        // {"ad_storage":"granted","analytics_storage":"yes"} produces only AD_STORAGE=GRANTED.
        val consentMap = mutableMapOf<ConsentType, ConsentStatus>()

        // 광고 관련 동의
        settings["ad_storage"].let {
            when (it) {
                "granted" -> {
                    consentMap[ConsentType.AD_STORAGE] = ConsentStatus.GRANTED
                }
                "denied" -> {
                    consentMap[ConsentType.AD_STORAGE] = ConsentStatus.DENIED
                }
            }
        }
        // 광고 사용자 데이터 동의 (User Data)
        settings["ad_user_data"].let {
            when (it) {
                "granted" -> {
                    consentMap[ConsentType.AD_USER_DATA] = ConsentStatus.GRANTED
                }
                "denied" -> {
                    consentMap[ConsentType.AD_USER_DATA] = ConsentStatus.DENIED
                }
            }
        }

        // 광고 개인화 동의
        settings["ad_personalization"].let {
            when (it) {
                "granted" -> {
                    consentMap[ConsentType.AD_PERSONALIZATION] = ConsentStatus.GRANTED
                }
                "denied" -> {
                    consentMap[ConsentType.AD_PERSONALIZATION] = ConsentStatus.DENIED
                }
            }
        }

        // 분석 관련 동의
        settings["analytics_storage"].let {
            when (it) {
                "granted" -> {

                    consentMap[ConsentType.ANALYTICS_STORAGE] = ConsentStatus.GRANTED
                }
                "denied" -> {
                    consentMap[ConsentType.ANALYTICS_STORAGE] = ConsentStatus.DENIED
                }
            }
        }
        LoggerImpl.d("[AnalyticsProviderFirebase] setConsent : $consentMap")
        firebaseAnalytics.setConsent(consentMap)
    }

    override fun setCustomUserId(userId: String?) {
        // A null id is passed to Firebase unchanged.
        firebaseAnalytics.setUserId(userId)
    }

    override fun setEnableTracker(enable: Boolean) {
        // The base state is updated first. While the under-13 flag is set, collection stays off
        // whatever enable is.
        super.setEnableTracker(enable)
        if (isTrackUnder13.not()) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(enable)
        }
    }

    override fun trackUnder13() {
        super.trackUnder13()
        // Collection is turned off here. setEnableTracker then leaves it off while isTrackUnder13
        // is set.
        firebaseAnalytics.setAnalyticsCollectionEnabled(false)
    }

    private fun setProviderEventData() {
        val paramCount = events.length()

        for (i in 0 until paramCount) {

            val subEvent = events.optJSONObject(i)
            if (subEvent != null) {
                try {
                    // getString throws when "@name" or "@value" is missing, and the catch below
                    // skips that entry.
                    val standardEventName = subEvent.getString(KEY_name)
                    val providerEventName = subEvent.getString(KEY_value)
                    // Entries with a blank name on either side are not stored.
                    if (standardEventName.isNotBlank() && providerEventName.isNotBlank()) {
                        providerEvent.put(standardEventName, providerEventName)
                    }
                } catch (e: Exception) {

                }
            }
        }
    }
}
