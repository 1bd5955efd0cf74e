/*
 * Runs each key-value store request on a background coroutine and reports a ResultAPI, plus any
 * values read, to a listener on the main thread. Every request first awaits checkParams, which
 * suspends on two configuration metadata lookups that are turned from callbacks into suspend
 * calls. If a check fails or a key is blank, the request replaces the result and skips
 * DataStoreNetwork, but the listener is still called with empty data. The single-key set validates
 * its key and then hands off to the map form.
 */
package com.galvivo.datastore

import com.galvivo.Configuration
import com.galvivo.DataStore
import com.galvivo.ResultAPI
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.logger.LoggerImpl
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.HiveDataStore
import com.galvivo.standalone.HiveLifecycle
import java.util.HashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object DataStoreImpl : HiveDataStore {

    /**
     * SupervisorJob keeps one failing launched request from cancelling the scope or other requests
     * in flight.
     */
    private val ioDispatcher = Dispatchers.IO + SupervisorJob()
    private val scope = CoroutineScope(ioDispatcher)
    // ---------------------------------------------------------------------------------------------
    // public
    // ---------------------------------------------------------------------------------------------
    override fun getVersionInfo(): MutableMap<String, String> {
        return HashMap<String, String>().also {
            it[ModuleCheckName.hive_Datastore] = "25.8.0"
        }
    }

    override fun get(key: String?, listener: DataStore.DataStoreGetListener) {
        LoggerImpl.i("[DataStore] get")

        scope.launch {
            // The precondition check runs before the key check, so a blank key's error overwrites
            // any precondition error.
            var result = checkParams("get")

            var getReturnValue = ""

            if (key.isNullOrBlank()) {
                result = ResultAPI(
                    -1,
                    ResultAPI.Code.DataStoreInvalidParam,
                    "key is empty."
                )
            }

            if (result.isSuccess) {
                // The key is checked again so it smart-casts to a non-null String for the network
                // call.
                if (key?.isNotBlank() == true) {
                    val getResult = DataStoreNetwork.get(key)
                    result = DataStoreNetwork.resultApi(getResult.response)
                    if (result.isSuccess) {
                        val params = getResult.response?.data
                        // A null data object, or any exception while reading the value, leaves an
                        // empty string.
                        getReturnValue = params?.let { runCatching { it.optString(key) }.getOrDefault("") } ?: ""
                    }
                }
            }

            // The listener is called on every path; getReturnValue stays empty unless the network
            // result succeeded.
            withContext(Dispatchers.Main) {
                listener.onDataStoreGet(result, getReturnValue)
            }
        }
    }

    override fun set(key: String?, value: String?, listener: DataStore.DataStoreSetListener) {
        LoggerImpl.i("[DataStore] set(key)")

        // On a blank key the listener is called at once on the caller's thread, not posted to Main
        // as on the other paths.
        if (key.isNullOrBlank()) {
            val apiResult = ResultAPI(
                -1,
                ResultAPI.Code.DataStoreInvalidParam,
                "key is empty."
            )
            listener.onDataStoreSet(apiResult)

            LoggerImpl.d("$apiResult")
        } else {
            // A null value is stored as an empty string, so set("a", null) sends the batch {a:
            // ""}.
            val setValue = value ?: ""
            set(mapOf(key to setValue), listener)
        }
    }

    override fun set(data: Map<String, String>, listener: DataStore.DataStoreSetListener) {
        LoggerImpl.i("[DataStore] set(data)")

        scope.launch {
            var result = checkParams("set(data)")

            if (result.isSuccess) {
                val hiveGames = HiveGames()
                // The whole map goes out as a single batch request; an empty map still reaches
                // DataStoreNetwork.set with no entries.
                for (entry in data) {
                    val gameData = HiveGamesData(entry.key, entry.value)
                    hiveGames.hiveGames.add(gameData)
                }

                val setResult = DataStoreNetwork.set(hiveGames)
                result = DataStoreNetwork.resultApi(setResult.response)
            }

            withContext(Dispatchers.Main) {
                listener.onDataStoreSet(result)
            }
        }
    }

    override fun getMyData(listener: DataStore.DataStoreMyDataListener) {
        LoggerImpl.i("[DataStore] getMyData")

        scope.launch {
            var result = checkParams("getMyData")

            val dataMap = mutableMapOf<String, String>()

            if (result.isSuccess) {
                // Reads the fixed key "myData" and copies every key of the returned data into
                // dataMap.
                val myDataResult = DataStoreNetwork.get("myData")
                result = DataStoreNetwork.resultApi(myDataResult.response)
               if (result.isSuccess) {
                   val data = myDataResult.response?.data
                   // Each key is read inside its own runCatching, so a failing entry is skipped
                   // and the loop goes on.
                   data?.keys()?.forEach { key ->
                       runCatching {
                           val dataValue = data.optString(key) ?: ""
                           dataMap[key] = dataValue
                       }
                   }

                   LoggerImpl.i("[DataStore] getMyData count : ${dataMap.size}")
               }
            }

            withContext(Dispatchers.Main) {
                listener.onDataStoreGetMyData(result, dataMap)
            }
        }
    }

    override fun getUsersData(key: String?, listener: DataStore.DataStoreUsersDataListener) {
        LoggerImpl.i("[DataStore] getUsersData")

        scope.launch {
            var result = checkParams("getUsersData")

            val dataMap = mutableMapOf<Long, String>()

            if (key.isNullOrBlank()) {
                result = ResultAPI(
                    -1,
                    ResultAPI.Code.DataStoreInvalidParam,
                    "key is empty."
                )
            }

            if (result.isSuccess) {
                if (key?.isNotBlank() == true) {
                    val usersDataResult = DataStoreNetwork.getDataKey(key)
                    result = DataStoreNetwork.resultApi(usersDataResult.response)

                    if (result.isSuccess) {
                        val data = usersDataResult.response?.data
                        // Response keys are parsed as Long; "123" becomes 123L, while "abc" throws
                        // inside runCatching and is dropped.
                        data?.keys()?.forEach { userKey ->
                            runCatching {
                                val value = data.optString(userKey) ?: ""
                                dataMap[userKey.toLong()] = value
                            }
                        }
                    }
                }
            }

            withContext(Dispatchers.Main) {
                // The key is passed back exactly as given, even when it was null or blank.
                listener.onDataStoreGetUsersData(result, key, dataMap)
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // private
    // ---------------------------------------------------------------------------------------------
    private suspend fun checkParams(api: String): ResultAPI {
        LoggerImpl.i("[DataStore] checkParams: $api")

        // The checks run in order and the first failure returns; disabled and missing-key results
        // share the -13 code but carry different ResultAPI codes.
        if (!HiveLifecycle.isSdkSetup) {
            return ResultAPI(-7, ResultAPI.Code.DataStoreNotInitialized)
        }

        if (HiveLifecycle.isSignOut) {
            return ResultAPI(-9, ResultAPI.Code.DataStoreNeedSignIn)
        }

        if (!isDataStoreEnable()) {
            return ResultAPI(-13, ResultAPI.Code.DataStoreDisabled)
        }

        // This second configuration lookup runs only after the store is known to be enabled.
        if (getPublicKey().isBlank()) {
            return ResultAPI(-13, ResultAPI.Code.DataStoreNotExistPublicKey)
        }

        return ResultAPI(0, ResultAPI.Code.Success)
    }

    /**
     * Resumes with true only when the metadata value is a Boolean true; any other type, or a
     * failed lookup, gives false.
     */
    private suspend fun isDataStoreEnable(): Boolean = suspendCancellableCoroutine { continuation ->
        val key = "data_store"
        val defaultValue = false
        val listener = object : Configuration.GetMetaDataListener {
            override fun onMetaData(value: Any?) {
                var enable = false

                runCatching {
                    // A null or non-Boolean value makes the cast throw, which is caught as false.
                    enable = value as Boolean
                }.onFailure {
                    enable = false
                }

                continuation.resume(enable)
            }

            override fun onFailure(code: String, message: String) {
                continuation.resume(false)
            }
        }

        ConfigurationImpl.getMetaData(key, defaultValue, listener)
    }

    /**
     * Resolves to the configured String, or empty when the value is not a String or the lookup
     * fails; a blank result makes checkParams return DataStoreNotExistPublicKey.
     */
    internal suspend fun getPublicKey(): String = suspendCancellableCoroutine { continuation ->
        val key = "data_store_key"
        // If the lookup hands back this Boolean default, the String cast below fails and the key
        // resolves to empty.
        val defaultValue = false
        val listener = object : Configuration.GetMetaDataListener {
            override fun onMetaData(value: Any?) {
                var publicKey = ""

                runCatching {
                    publicKey = value as String
                }.onFailure {
                    publicKey = ""
                }

                continuation.resume(publicKey)
            }

            override fun onFailure(code: String, message: String) {
                continuation.resume("")
            }
        }

        ConfigurationImpl.getMetaData(key, defaultValue, listener)
    }
}
