/*
 * Builds and sends game-server calls and reads their JSON answers. A Protocol collects headers and
 * JSON params; send posts them and builds the protocol class reflectively from the network
 * Response. request does the same on a new thread and delivers on the main looper. Protocol
 * classes such as GameMetaData wrap a ProtocolResponse, which turns a transport success with a
 * non-zero or missing result_code into a failure.
 */
package com.galvivo.protocol

import android.os.Handler
import android.os.Looper
import com.galvivo.core.Configuration
import com.galvivo.core.HiveKeys
import com.galvivo.core.Network
import com.galvivo.core.OauthToken
import com.galvivo.core.Request
import com.galvivo.core.Response
import com.galvivo.core.Result
import org.json.JSONObject
import kotlin.concurrent.thread

/**
 * A game-server call: posts the params as JSON to Configuration.serverUrl + "/" + the protocol
 * class's simple name; the class is built from the Response through its (Response) constructor.
 */
class Protocol<T : Any>(private val type: Class<T>) {
    private val header = mutableMapOf<String, String>()
    private val params = JSONObject()

    fun setHeader(key: HiveKeys, value: String) {
        header[key.value] = value
    }

    fun setOauthToken(token: OauthToken) {
        header["oauth_token"] = token.accessToken
    }

    fun setParam(key: HiveKeys, value: Any?) {
        // JSONObject.put with null would drop the key, so null is sent as an explicit JSON null; a
        // repeated key overwrites the earlier value.
        params.put(key.value, value ?: JSONObject.NULL)
    }

    /** Sends on the caller's thread. */
    fun send(): T {
        val request = Request("${Configuration.serverUrl}/${type.simpleName}", params.toString().toByteArray())
        request.contentType = Request.ContentType.JSON
        request.header.putAll(header)
        // The type needs a public (Response) constructor; otherwise getConstructor throws here.
        return type.getConstructor(Response::class.java).newInstance(Network.send(request))
    }

    /** Sends on a worker thread; the listener runs on the main thread. */
    fun request(listener: (T) -> Unit) {
        thread {
            val protocol = send()
            Handler(Looper.getMainLooper()).post { listener(protocol) }
        }
    }
}

/**
 * Example: Protocol<DeviceGet>() targets serverUrl + "/DeviceGet".
 */
inline fun <reified T : Any> Protocol(): Protocol<T> = Protocol(T::class.java)

/**
 * The server's answer: {"result_code": 0, "result_msg": "...", "data": {...}}. A non-zero
 * result_code turns result into Failed with the server's message.
 */
open class ProtocolResponse(response: Response) {
    // Missing or unparsable content becomes an empty object, so the opt reads below fall back to
    // their defaults.
    val json: JSONObject = runCatching { JSONObject(String(response.content ?: ByteArray(0))) }.getOrDefault(JSONObject())
    val resultMsg: String = json.optString("result_msg", response.result.message)
    // Example: a transport success with {"result_code": 3, "result_msg": "x"} gives Failed "x",
    // and so does a missing result_code, read as -1; a transport failure keeps the transport
    // result.
    val result: Result = if (response.isSuccess() && json.optInt("result_code", -1) != 0) Result(Result.Code.Failed, resultMsg) else response.result
    val data: JSONObject? = json.optJSONObject("data")

    val isSuccess: Boolean
        get() = result.isSuccess()
}

/** The game's metadata (data store switch and key, device management settings). */
class GameMetaData(response: Response) {
    val response = ProtocolResponse(response)
}
