/*
 * java.util.Properties backed by a file in the app's files directory, with one shared instance per
 * file name. set and remove change only memory. write saves the whole set, replacing the file.
 */
package com.galvivo.core

import java.io.File
import java.util.Properties

/** Key-value file in the app's files directory; write() saves what set() changed. */
class PropertyManager private constructor(private val file: File) {
    private val properties = Properties().apply {
        // A missing or unreadable file starts an empty set instead of failing.
        runCatching { file.inputStream().use { load(it) } }
    }

    fun get(key: String): String? = properties.getProperty(key)

    fun set(key: String, value: String) {
        properties.setProperty(key, value)
    }

    fun remove(key: String) {
        properties.remove(key)
    }

    fun write() {
        // Failures while writing are not caught and reach the caller.
        file.outputStream().use { properties.store(it, null) }
    }

    companion object {
        private val instances = HashMap<String, PropertyManager>()

        /**
         * Synchronised so that two threads asking for the same name get one instance rather than
         * two that would overwrite each other's file.
         */
        @Synchronized
        fun getInstance(name: String): PropertyManager =
            instances.getOrPut(name) { PropertyManager(File(HiveCoreInitializer.initContext.filesDir, name)) }
    }
}
