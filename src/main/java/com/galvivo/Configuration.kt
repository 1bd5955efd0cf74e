/*
 * Exposes the listener type for metadata lookups and the context, which is read from
 * HiveCoreInitializer.initContext on every access.
 */
package com.galvivo

import android.content.Context
import com.galvivo.core.HiveCoreInitializer

/** Public settings of the SDK. */
object Configuration {
    interface GetMetaDataListener {
        fun onMetaData(value: Any?)
        fun onFailure(code: String, message: String)
    }

    val context: Context
        get() = HiveCoreInitializer.initContext
}
