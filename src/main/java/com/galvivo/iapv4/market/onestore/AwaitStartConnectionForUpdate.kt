/*
 * Suspends until awaitStartConnection returns, adding no other steps.
 */
package com.galvivo.iapv4.market.onestore

internal suspend fun OneStoreHelper.awaitStartConnectionForUpdate() {
    awaitStartConnection()
}
