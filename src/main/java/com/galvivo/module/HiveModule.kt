/*
 * Discoverable module: a registry name, the class name by default, and version info.
 */
package com.galvivo.module

/** A module the SDK finds at start-up (see HiveModuleManager). */
interface HiveModule {
    fun getHiveModuleName(): String = javaClass.name

    fun getVersionInfo(): Map<String, String>
}
