/*
 * Global settings shared by the network layer and the modules, filled at start-up and read
 * everywhere.
 */
package com.galvivo.core

import org.json.JSONObject

/** Core settings read by the network layer and the modules. */
object Configuration {
    /**
     * Both timeouts are in seconds. Network multiplies them by 1000 for HttpURLConnection.
     */
    var readTimeoutSeconds: Int = 15
    var connectTimeoutSeconds: Int = 15

    // Read from assets/hive_config.xml by ConfigurationImpl; serverUrl is the game server's base URL.
    var appId: String = ""
    var serverId: String = ""
    var gameLanguage: String = "en"
    var serverUrl: String = ""
    var singularKey: String? = null

    /**
     * Renaming the getter avoids a JVM signature clash with the explicit getHiveCountry below.
     * Java callers then see both hiveCountry() and getHiveCountry().
     */
    @get:JvmName("hiveCountry")
    var hiveCountry: String = ""

    @get:JvmName("analyticsId")
    var analyticsId: String = ""

    // The game's metadata as the server last answered it; null until fetched.
    var metaData: JSONObject? = null

    fun getHiveCountry(): String = hiveCountry

    fun getAnalyticsId(): String = analyticsId

    /**
     * Same rename, so this function and the metaData property's own getter do not clash.
     */
    @JvmName("metaData")
    fun getMetaData(): JSONObject? = metaData
}
