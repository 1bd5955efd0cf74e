/*
 * Marker module contract, registered under the fixed name "ProviderFirebase".
 */
package com.galvivo.module.interfaces.analytics

import com.galvivo.module.HiveModule

interface ProviderFirebase : HiveModule {
    override fun getHiveModuleName(): String = "ProviderFirebase"
}
