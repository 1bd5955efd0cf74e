/*
 * Resumes a coroutine with the store code reported by the purchase client, and logs the response
 * at debug level.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.StoreInfoListener
import com.galvivo.logger.LoggerImpl
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetStoreInfoListener(
    private val cont: CancellableContinuation<String>
) : StoreInfoListener {
    override fun onStoreInfoResponse(
        iapResult: IapResult,
        storeCode: String
    ) {
        LoggerImpl.d("[HiveIAP] OneStoreHelper awaitGetStoreInfo Result: ${iapResult.responseCode} (${iapResult.message})")
        // result 와 관계없이 storeCode 전달
        if (cont.isActive)
            cont.resume(storeCode)
    }
}
