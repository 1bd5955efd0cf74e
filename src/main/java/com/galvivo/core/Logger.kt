/*
 * Writes to Logcat under the "Hive" tag. d checks logEnable, but coreLog writes regardless of it.
 */
package com.galvivo.core

import android.util.Log

/** Core log, written under the "Hive" tag. */
object Logger {
    private const val TAG = "Hive"

    var debugNetworkLog = false

    var logEnable = true

    fun coreLog(message: String) {
        Log.d(TAG, message)
    }

    fun d(message: String) = d(TAG, message)

    fun d(tag: String, message: String) {
        if (logEnable) Log.d(tag, message)
    }
}
