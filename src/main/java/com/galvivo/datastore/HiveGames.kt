/*
 * Key-value pairs collected for DataStoreNetwork.set, which sends them together as one JSON
 * object.
 */
package com.galvivo.datastore

/** The values a data store set sends. */
class HiveGames {
    val hiveGames = ArrayList<HiveGamesData>()
}

data class HiveGamesData(val key: String, val value: String)
