/*
 * Singleton over the "hive.dat" PropertyManager file. getValue falls back to the given default,
 * and setValue changes only memory until writeProperties saves the file.
 */
package com.galvivo.base

import com.galvivo.core.PropertyManager

/** The SDK's own stored values. */
class Property private constructor() {
    /**
     * The getter looks the manager up on every use, but getInstance caches it by name, so it is
     * always the same object.
     */
    private val manager get() = PropertyManager.getInstance("hive.dat")

    fun getValue(key: String, defaultValue: String? = null): String? = manager.get(key) ?: defaultValue

    fun setValue(key: String, value: String) = manager.set(key, value)

    fun writeProperties() = manager.write()

    companion object {
        @JvmField
        val INSTANCE = Property()
    }
}
