/*
 * Registers the store market module at app startup through androidx.startup. The listed core, base
 * and IAP initializers run first. Then create hands this object to HiveModuleManager.discover. The
 * module manager can then obtain the OneStore market API and the version strings from it.
 */
package com.galvivo.iapv4.market.onestore

import android.content.Context
import androidx.startup.Initializer
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.iapv4.BaseMarketAPI
import com.galvivo.iapv4.IapV4Initializer
import com.galvivo.iapv4.IapV4Module
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.iapv4.market.MarketOneStore
import java.util.HashMap

class OneStoreInitializer : Initializer<OneStoreInitializer>, MarketOneStore, IapV4Module {
    override fun create(context: Context): OneStoreInitializer {
        HiveModuleManager.discover(this)
        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            HiveCoreInitializer::class.java,
            HiveInitializer::class.java,
            IapV4Initializer::class.java
        )
    }

    override fun getMarketModuleInstance(): BaseMarketAPI {
        return OneStore
    }

    override fun getVersionInfo(): Map<String, String> {
        return HashMap<String, String>().apply {
            put(ModuleCheckName.hive_Iapv4_Onestore, "25.8.0")
            // Any Throwable from the SDK entry is swallowed here, so the map is still returned
            // holding the module's own version.
            runCatching {
                put(ModuleCheckName.onestorecrop_Sdk, "21.02.01")
            }
        }
    }
}
