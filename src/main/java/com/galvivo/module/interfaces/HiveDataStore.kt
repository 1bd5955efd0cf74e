/*
 * Data store module under the fixed name "HiveDataStore": get or set one key, set several pairs at
 * once, and read one's own or other users' data, each answering through a listener.
 */
package com.galvivo.module.interfaces

import com.galvivo.DataStore
import com.galvivo.module.HiveModule

interface HiveDataStore : HiveModule {
    override fun getHiveModuleName(): String = "HiveDataStore"

    fun get(key: String?, listener: DataStore.DataStoreGetListener)

    fun set(key: String?, value: String?, listener: DataStore.DataStoreSetListener)

    fun set(data: Map<String, String>, listener: DataStore.DataStoreSetListener)

    fun getMyData(listener: DataStore.DataStoreMyDataListener)

    fun getUsersData(key: String?, listener: DataStore.DataStoreUsersDataListener)
}
