package com.galvivo.core

import android.util.Log

/** Core log, written under the "Hive" tag. */
object Logger {
    private const val TAG = "Hive"

    var debugNetworkLog = false

    fun coreLog(message: String) {
        Log.d(TAG, message)
    }
}
