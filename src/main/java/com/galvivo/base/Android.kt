/*
 * Reads the app's versionName from the package manager. Returns an empty string when the lookup
 * fails or yields null.
 */
package com.galvivo.base

import com.galvivo.core.HiveCoreInitializer

object Android {
    fun getAppVersion(): String = HiveCoreInitializer.initContext.let {
        runCatching { it.packageManager.getPackageInfo(it.packageName, 0).versionName }.getOrNull() ?: ""
    }
}
