/*
 * Loads settings from the hive_config.xml asset and game metadata from the server. loadHiveConfig
 * parses the XML into a JSON tree held in hiveConfig and copies the root attributes into core
 * Configuration. getProviderFromHiveConfig reads provider entries from that tree, so it gives only
 * empty objects until loadHiveConfig has run. loadMetaData fetches the metadata through Protocol
 * and caches it in Configuration.metaData. getMetaData runs that fetch on a new thread before
 * answering.
 */
package com.galvivo.configuration

import android.content.Context
import com.galvivo.Configuration
import com.galvivo.protocol.GameMetaData
import com.galvivo.protocol.Protocol
import com.galvivo.protocol.ProtocolResponse
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import kotlin.concurrent.thread
import com.galvivo.core.Configuration as CoreConfiguration

/** Reads assets/hive_config.xml and fetches the game's metadata from the game server. */
object ConfigurationImpl {
    // hive_config.xml as JSON: attributes as "@name" keys, child elements under their tag names
    // (an array when a tag repeats).
    var hiveConfig = JSONObject()
        private set

    fun loadHiveConfig(context: Context) {
        // Assigning the parsed result replaces any earlier tree, so calling it again rereads the
        // asset.
        hiveConfig = context.assets.open("hive_config.xml").use { input ->
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(input, "UTF-8")
            // The stack starts with a holder object so the root element has a parent. Its last
            // entry is always the element being filled.
            val stack = ArrayList<JSONObject>().apply { add(JSONObject()) }
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        val element = JSONObject()
                        // For example <provider name="x" id="1"/> becomes {"@name":"x","@id":"1"}.
                        // Text content is not kept, because only start and end tags are handled.
                        for (i in 0 until parser.attributeCount) element.put("@" + parser.getAttributeName(i), parser.getAttributeValue(i))
                        val parent = stack.last()
                        // The first <provider> under a parent is stored as an object. A second
                        // turns it into an array of both, and a third is appended to that array.
                        when (val old = parent.opt(parser.name)) {
                            null -> parent.put(parser.name, element)
                            is JSONArray -> old.put(element)
                            else -> parent.put(parser.name, JSONArray().put(old).put(element))
                        }
                        stack.add(element)
                    }
                    // Closing a tag pops its element, making the parent current again.
                    XmlPullParser.END_TAG -> stack.removeAt(stack.size - 1)
                }
            }
            // The root element is taken only when it is <hive>. Any other root gives an empty
            // object.
            stack[0].optJSONObject("hive") ?: JSONObject()
        }
        CoreConfiguration.apply {
            // A missing attribute keeps the current value: <hive appId="a"> sets appId to "a" and
            // leaves serverId unchanged.
            appId = hiveConfig.optString("@appId", appId)
            serverId = hiveConfig.optString("@serverId", serverId)
            gameLanguage = hiveConfig.optString("@gameLanguage", gameLanguage)
            hiveCountry = hiveConfig.optString("@hiveCountry", hiveCountry)
            serverUrl = hiveConfig.optString("@serverUrl", serverUrl)
        }
    }

    /** The provider entry whose @name is [name], or an empty object. */
    fun getProviderFromHiveConfig(name: String): JSONObject {
        val providers = hiveConfig.optJSONObject("providers")?.opt("provider")
        // "provider" is an array when the tag repeats and a single object otherwise. Both forms
        // become one list, and a missing entry gives an empty list.
        val list = (providers as? JSONArray)?.let { array -> (0 until array.length()).map { array.optJSONObject(it) } } ?: listOfNotNull(providers as? JSONObject)
        // With no match the caller gets an empty object rather than null.
        return list.firstOrNull { it?.optString("@name") == name } ?: JSONObject()
    }

    /**
     * Fetches the metadata from the game server into CoreConfiguration.metaData unless it is cached
     * there; blocks, so call it off the main thread. Answers the failed response, or null.
     */
    fun loadMetaData(): ProtocolResponse? {
        // Already cached: null means "nothing failed", and no request is made.
        if (CoreConfiguration.getMetaData() != null) return null
        val response = Protocol<GameMetaData>().send().response
        // A failed response is returned and nothing is cached, so the next call tries again.
        if (!response.isSuccess) return response
        // A success without data caches an empty object, so later calls do not fetch again.
        CoreConfiguration.metaData = response.data ?: JSONObject()
        return null
    }

    /**
     * Answers on a worker thread with the metadata value of [key] (or [defaultValue] when the
     * metadata lacks it); fetches the metadata from the game server once.
     */
    fun getMetaData(key: String, defaultValue: Any?, listener: Configuration.GetMetaDataListener) {
        // Each call starts a new thread, and the listener is called on that thread, not the main
        // thread.
        thread {
            val failed = loadMetaData()
            // A failure passes the result code's enum name and the server's message.
            if (failed != null) listener.onFailure(failed.result.code.name, failed.resultMsg)
            else listener.onMetaData(CoreConfiguration.getMetaData()?.opt(key) ?: defaultValue)
        }
    }
}
