/*
 * Thin facade: every method forwards its arguments and listener to DataStoreImpl, and results come
 * back only through the listener callbacks with a ResultAPI.
 */
package com.galvivo

import com.galvivo.datastore.DataStoreImpl

/** Data store entry points: the signed-in player's values and other players' values by key. */
object DataStore {
    interface DataStoreGetListener {
        fun onDataStoreGet(result: ResultAPI, value: String)
    }

    interface DataStoreSetListener {
        fun onDataStoreSet(result: ResultAPI)
    }

    interface DataStoreMyDataListener {
        fun onDataStoreGetMyData(result: ResultAPI, data: Map<String, String>)
    }

    interface DataStoreUsersDataListener {
        /**
         * The map holds one value per Long key for the key that was requested.
         */
        fun onDataStoreGetUsersData(result: ResultAPI, key: String?, data: Map<Long, String>)
    }

    /**
     * key may be null; DataStoreImpl decides how that is handled.
     */
    @JvmStatic
    fun get(key: String?, listener: DataStoreGetListener) = DataStoreImpl.get(key, listener)

    @JvmStatic
    fun set(key: String?, value: String?, listener: DataStoreSetListener) = DataStoreImpl.set(key, value, listener)

    /**
     * Map form of set, taking several key-value pairs in one call.
     */
    @JvmStatic
    fun set(data: Map<String, String>, listener: DataStoreSetListener) = DataStoreImpl.set(data, listener)

    @JvmStatic
    fun getMyData(listener: DataStoreMyDataListener) = DataStoreImpl.getMyData(listener)

    @JvmStatic
    fun getUsersData(key: String?, listener: DataStoreUsersDataListener) = DataStoreImpl.getUsersData(key, listener)
}
