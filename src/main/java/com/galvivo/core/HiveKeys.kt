/*
 * Field names for server requests. Each entry carries the exact string that is sent.
 */
package com.galvivo.core

import org.json.JSONObject

/** Names of the values sent to and read from the game server. */
enum class HiveKeys(val value: String) {
    KEY_Authorization("Authorization"),
    KEY_account_uuid("account_uuid"),
    KEY_analyticsId("analytics_id"),
    /**
     * KEY_appId and KEY_appid both send "appid", so either name writes the same field.
     */
    KEY_appId("appid"),
    KEY_appid("appid"),
    KEY_auth_code("auth_code"),
    KEY_did("did"),
    KEY_device_key("device_key"),
    KEY_device_name("device_name"),
    KEY_game_language("game_language"),
    KEY_hiveCountry("hive_country"),
    KEY_id_no("id_no"),
    KEY_phone_code("phone_code"),
    KEY_phone_number("phone_number"),
    KEY_player_id("player_id"),
    KEY_price("price"),
    KEY_realname("realname"),
    KEY_serverId("server_id"),
    KEY_signature("signature"),
    KEY_token("token"),
    KEY_key("key"),
    KEY_data("data")
}

/**
 * Lets JSONObject.put take an enum entry and write its string: put(KEY_id_no, x) stores "id_no".
 */
fun JSONObject.put(key: HiveKeys, value: Any?): JSONObject = put(key.value, value)
