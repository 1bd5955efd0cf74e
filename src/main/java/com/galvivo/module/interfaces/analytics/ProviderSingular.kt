/*
 * Marker module contract, registered under the fixed name "ProviderSingular".
 */
package com.galvivo.module.interfaces.analytics

import com.galvivo.module.HiveModule

interface ProviderSingular : HiveModule {
    override fun getHiveModuleName(): String = "ProviderSingular"
}
