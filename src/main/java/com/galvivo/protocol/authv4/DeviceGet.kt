/*
 * Reads the device-list call's data into typed fields.
 */
package com.galvivo.protocol.authv4

import com.galvivo.core.Response
import com.galvivo.protocol.ProtocolResponse
import org.json.JSONObject

/** The account's devices: data {"my_seq", "phone_code", "phone_number", "device_list": [{"seq", "device_name", "last_login"}]}. */
class DeviceGet(r: Response) {
    val response = DeviceGetResponse(r)

    class DeviceGetResponse(r: Response) : ProtocolResponse(r) {
        // An empty string, not null, when data exists but lacks my_seq.
        val mySeq: String? = data?.optString("my_seq")
        val phoneCode: String? = data?.optString("phone_code")?.takeIf { it.isNotEmpty() }
        val phoneNumber: String? = data?.optString("phone_number")?.takeIf { it.isNotEmpty() }
        // A non-object element makes getJSONObject throw, failing construction.
        val deviceList: List<JSONObject> = data?.optJSONArray("device_list")?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } } ?: emptyList()
    }
}
