/*
 * Connects the shared analytics adapter to the Singular SDK. Settings come lazily from
 * providerJsonObject: app id, key and a list of event-name pairs. init copies those pairs into
 * providerEvent, configures and starts the SDK with global properties, and returns whether it
 * could start. The send methods check isEnable() and translate each internal event name through
 * providerEvent, so events only go out after init has filled the map, and names not in the map are
 * dropped. The remaining overrides pass under-13 tracking, property changes, referrers, consent,
 * user id and tracking on/off to the SDK.
 */
package com.galvivo.analytics.provider.singular

import android.content.Context
import android.content.Intent

import com.galvivo.Analytics
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.base.Crypto
import com.galvivo.base.Property
import com.galvivo.core.Configuration
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.core.HiveKeys
import com.galvivo.core.Logger
import com.galvivo.logger.LoggerImpl
import com.galvivo.standalone.HiveLifecycle
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData
import com.singular.sdk.SingularConfig
import com.singular.sdk.SingularInstallReceiver

import org.json.JSONArray
import org.json.JSONObject

/**
 * Analytics의 Singular 구현체
 */
object AnalyticsProviderSingular : AnalyticsProviderAdapter(
    AnalyticsProviderType.SINGULAR
) {
    /**
     * Read once, on first access; a missing id gives an empty string, which makes init return
     * false.
     */
    private val ID : String  by lazy {
        providerJsonObject.optString(KEY_id, "")
    }

    private val KEY : String by lazy{
        // A non-blank Configuration.singularKey takes priority; when it is null or blank the @key
        // value from the provider JSON is used, or an empty string if that is also missing.
        Configuration.singularKey.takeIf { it.isNullOrBlank().not() } ?:providerJsonObject.optString(KEY_key, "")
    }

    /**
     * The event node may be either an array or a single object. A single object is wrapped in a
     * one-element array, and a missing events node gives an empty array, so setProviderEventData
     * can always loop over it.
     */
    private val events : JSONArray by lazy {
        val objectEvents = providerJsonObject.optJSONObject(KEY_events)

        objectEvents?.optJSONArray(KEY_event) ?:
        JSONArray().apply{
            objectEvents?.optJSONObject(KEY_event)?.let {
                put(it)
            }
        }
    }

    /**
     * Each entry with a non-blank name and value becomes providerEvent[name] = value, and a later
     * entry with the same name overwrites an earlier one.
     */
    private fun setProviderEventData(){
        events.apply {
            repeat(length()) { index ->
                try {
                    val objectEvent = optJSONObject(index)
                    objectEvent?.let {
                        // getString throws when a field is missing; the catch below then skips
                        // only that entry and the loop continues.
                        val key = objectEvent.getString(KEY_name)
                        val value = objectEvent.getString(KEY_value)
                        if(key.isNotBlank() && value.isNotBlank()){
                            providerEvent[key] = value
                        }
                    }
                }catch (e: Exception){
                    null
                }
            }
        }
    }

    /**
     * Api 호출 가능 상태 인지 여부
     */
    override fun init(did : String?, analyticsId : String?, onCreateIntent : Intent?): Boolean {
        setProviderEventData()
        // Both id and key must be non-blank. Otherwise the SDK is never initialized and init
        // reports false.
        if(ID.isNotBlank() && KEY.isNotBlank()){
            val config =  SingularConfig(ID, KEY)
            config.enableLogging = Logger.logEnable
            // The global properties are set on the config before Singular.init; a null did or
            // analyticsId is left out rather than sent as empty.
            did?.let { config.withGlobalProperty(HiveKeys.KEY_did.value, it, true) }
            analyticsId?.let { config.withGlobalProperty(HiveKeys.KEY_analyticsId.value, it, true) }
            config.withGlobalProperty(HiveKeys.KEY_appId.value, Configuration.appId, true)
            config.withGlobalProperty(HiveKeys.KEY_serverId.value,  Configuration.serverId, true)
            config.withGlobalProperty(HiveKeys.KEY_hiveCountry.value,  Configuration.hiveCountry, true)
            LoggerImpl.d("[AnalyticsProviderSingular] init did $did, analyticsId : $analyticsId, serverId : ${Configuration.serverId}, hiveCountry : ${Configuration.hiveCountry}, appId : ${Configuration.appId}")
            Singular.init(HiveCoreInitializer.initContext, config)
            // If the SDK reports that all tracking is stopped, it is resumed here, so a successful
            // init leaves tracking on.
            if (Singular.isAllTrackingStopped()){
                Singular.resumeAllTracking()
            }
            // Passes the stored FCM registration id, or an empty string when none has been stored.
            Singular.setFCMDeviceToken(Property.INSTANCE.getValue("push.regid_fcm", ""))
            return true
        }
        return false
    }

    override fun trackUnder13() {
        Singular.trackingUnder13()
    }

    override fun onChangeProperty(key: String, value: String) {
        Singular.setGlobalProperty(key,value, true)
    }

    override fun onReferrerReceive(context: Context, intent: Intent) {
        SingularInstallReceiver().onReceive(context, intent)
    }

    override fun sendAdRevenueEvent(analyticsAdRevenue: Analytics.AnalyticsAdRevenue) {
        if(isEnable()){
            val adData = SingularAdData(
                analyticsAdRevenue.adPlatform,
                analyticsAdRevenue.currency,
                analyticsAdRevenue.revenue
            ).apply {
                withAdUnitId(analyticsAdRevenue.adUnitId)
                withAdType(analyticsAdRevenue.adType)
                withAdPlacementName(analyticsAdRevenue.adPlacement)
            }
            Singular.adRevenue(adData)
        }
    }

    override fun sendEvent(eventName: String) {
        // The mapped value from providerEvent is sent, not eventName itself; names without a
        // mapping are ignored.
        if(isEnable() && providerEvent.isNotEmpty()){
            providerEvent[eventName]?.let{ Singular.event(it) }
        }
    }

    override fun sendEventWithAttributes(eventName: String, attributes: JSONObject) {
        if(isEnable() && providerEvent.isNotEmpty()){
            providerEvent[eventName]?.let{
                // Only the customAttributes sub-object is forwarded. Without it, the mapped event
                // is sent with no attributes.
                val collection = attributes.optJSONObject("customAttributes")
                LoggerImpl.d("[AnalyticsProviderSingular] sendEventWithAttributes eventName : $eventName, original attributes :  $attributes, customAttributes : $collection")
                if(collection != null)Singular.eventJSON(it, collection) else Singular.event(it)
            }
        }
    }

    override fun sendRevenueEvent(eventName : String,  analyticsRevenue: Analytics.AnalyticsRevenue) {
        if(isEnable()){
            val account   = HiveLifecycle.account
            val serverId = Configuration.serverId
            val refId = analyticsRevenue.refId ?: ""
            val pid   = analyticsRevenue.pid ?: ""
            val vid   = account.vid ?: ""
            val market = "google"
            val hashKey = Configuration.analyticsId
            // The hash input joins market, server id, refId, pid, vid and analyticsId in that
            // order, with a null refId, pid or vid adding nothing. For example, google, s1, r, p,
            // v and h give googles1rpvh.
            val sha1Check = String.format("%s%s%s%s%s%s",market, serverId,refId,pid,vid,hashKey)
            val hash = Crypto.createHash(com.galvivo.core.Crypto.HashType.SHA1, sha1Check.toByteArray(Charsets.UTF_8))
            val eventCustomAttributes = JSONObject().apply {
                // JSONObject.put throws for NaN or infinite doubles; the catch keeps the fields
                // added up to that point, and the revenue call still goes out.
                try {
                    put("pcc", analyticsRevenue.currency)
                    put("r", analyticsRevenue.revenue)
                    put("pk", refId)
                    put("pn", analyticsRevenue.title)
                    put("pc", "Inapp_Item")
                    put("pq", analyticsRevenue.itemCount)
                    put("pp", analyticsRevenue.priceDouble)
                    put("market", market)
                    put("server", serverId)
                    put("psku", pid)
                    put("pvid", vid)
                    put("haid", hashKey)
                    put("hashsha1", hash)
                }catch (t: Throwable){

                }
            }
            Singular.revenue(eventCustomAttributes)
        }
    }

    /**
     * Ad Tracking Consent Changed
     */
    override fun setConsent(settings: Map<String, String>) {
        if (isEnable()) {
            // Only an exact "granted" for ad_personalization lifts the limit. A missing key or any
            // other value, such as "denied", limits data sharing.
            val limitDataSharing = if (settings["ad_personalization"] == "granted"){
                LoggerImpl.d("[AnalyticsProviderSingular] setConsent: limitDataSharing false")
                false
            }else {
                LoggerImpl.d("[AnalyticsProviderSingular] setConsent: limitDataSharing true")
                true
            }

            Singular.limitDataSharing(limitDataSharing)
        }
    }

    override fun setCustomUserId(userId : String?) {
        if (isEnable()) {
            // A null, empty or whitespace-only id clears the custom user id in the SDK instead of
            // setting it.
            if (userId.isNullOrBlank().not()) {
                Singular.setCustomUserId(userId)
            }else{
                Singular.unsetCustomUserId()
            }
        }
    }

    override fun setEnableTracker(enable: Boolean) {
        // The base class records the flag first, then the SDK is resumed or stopped; unlike the
        // send methods, there is no isEnable() check here.
        super.setEnableTracker(enable)
        if (enable) {
            Singular.resumeAllTracking()
        }else {
            Singular.stopAllTracking()
        }
    }

    private const val KEY_key = "@key"
    private const val KEY_id = "@id"
    private const val KEY_events = "events"
    private const val KEY_event = "event"
    private const val KEY_name = "@name"
    private const val KEY_value = "@value"
}
