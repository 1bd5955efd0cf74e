/*
 * Data-store requests to the game server, sent on the caller's thread. Each call starts from
 * protocol, which adds the session, app ID and player ID. The call then adds its own parameters
 * and sends, and each result class wraps the raw Response as a ProtocolResponse. resultApi turns
 * that response into a ResultAPI.
 */
package com.galvivo.datastore

import com.galvivo.ResultAPI
import com.galvivo.core.Configuration
import com.galvivo.core.HiveKeys
import com.galvivo.core.Response
import com.galvivo.protocol.Protocol
import com.galvivo.protocol.ProtocolResponse
import com.galvivo.standalone.HiveLifecycle
import org.json.JSONObject

/** Game-server calls of the data store, sent on the caller's thread. */
object DataStoreNetwork {
    class DataStoreGet(response: Response) {
        val response = ProtocolResponse(response)
    }

    class DataStoreSet(response: Response) {
        val response = ProtocolResponse(response)
    }

    class DataStoreGetDataKey(response: Response) {
        val response = ProtocolResponse(response)
    }

    private inline fun <reified T : Any> protocol(): Protocol<T> = Protocol<T>().apply {
        val account = HiveLifecycle.getAccount()
        // The Authorization header is sent only when a session exists. appid and player_id are
        // always sent.
        account.vidSession?.let { setHeader(HiveKeys.KEY_Authorization, it) }
        setParam(HiveKeys.KEY_appid, Configuration.appId)
        setParam(HiveKeys.KEY_player_id, account.vid)
    }

    /** The player's value of [key]; the key "myData" gives all the player's values. */
    fun get(key: String): DataStoreGet = protocol<DataStoreGet>().apply { setParam(HiveKeys.KEY_key, key) }.send()

    fun set(hiveGames: HiveGames): DataStoreSet = protocol<DataStoreSet>().apply {
        // All values go into one JSON object. When a key repeats, the later value replaces the
        // earlier one.
        setParam(HiveKeys.KEY_data, JSONObject().apply { hiveGames.hiveGames.forEach { put(it.key, it.value) } })
    }.send()

    /** Every player's value of [key], by player id. */
    fun getDataKey(key: String): DataStoreGetDataKey = protocol<DataStoreGetDataKey>().apply { setParam(HiveKeys.KEY_key, key) }.send()

    /**
     * A missing response and a failed one both map to DataStoreResponseFail, and only a failure
     * carries the server's message.
     */
    fun resultApi(response: ProtocolResponse?): ResultAPI = when {
        response == null -> ResultAPI(-8, ResultAPI.Code.DataStoreResponseFail)
        response.isSuccess -> ResultAPI()
        else -> ResultAPI(-8, ResultAPI.Code.DataStoreResponseFail, response.resultMsg)
    }
}
