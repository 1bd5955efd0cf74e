/*
 * Contract a market module implements so IapV4Impl.marketConnect can take its market API.
 */
package com.galvivo.iapv4

import com.galvivo.module.HiveModule

/** A market module of the IAP: gives its market. */
interface IapV4Module : HiveModule {
    fun getMarketModuleInstance(): BaseMarketAPI
}
