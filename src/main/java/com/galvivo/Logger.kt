/*
 * Four one-line wrappers over android.util.Log, one per level, all under the same tag.
 */
package com.galvivo

import android.util.Log

/** Public log of the modules, written under the "Hive" tag. */
object Logger {
    private const val TAG = "Hive"

    fun d(message: String) { Log.d(TAG, message) }
    fun i(message: String) { Log.i(TAG, message) }
    fun w(message: String) { Log.w(TAG, message) }
    fun e(message: String) { Log.e(TAG, message) }
}
