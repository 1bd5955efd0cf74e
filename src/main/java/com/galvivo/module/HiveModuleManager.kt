/*
 * Name-keyed module registry: discover stores a module, a same-named one replacing the earlier,
 * and find returns the first of the asked type in registration order.
 */
package com.galvivo.module

import com.galvivo.logger.LoggerImpl

/** Holds the modules their initializers discover, by module name. */
object HiveModuleManager {
    val modules = LinkedHashMap<String, HiveModule>()

    @Synchronized
    fun discover(module: HiveModule) {
        LoggerImpl.i("[HiveModuleManager] discover ${module.getHiveModuleName()} ${module.getVersionInfo()}")
        modules[module.getHiveModuleName()] = module
    }

    inline fun <reified T> find(): T? = synchronized(this) { modules.values.filterIsInstance<T>().firstOrNull() }
}
