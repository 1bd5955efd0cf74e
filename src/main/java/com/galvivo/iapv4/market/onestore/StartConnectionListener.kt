/*
 * Reports the outcome of connecting the purchase client to a waiting coroutine as true or false,
 * and keeps the helper's connection flag and store code in step. On success it fetches the store
 * code before resuming, so a caller that receives true finds the store code already set.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseClientStateListener
import com.galvivo.logger.LoggerImpl
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

class StartConnectionListener(
    private val helper: OneStoreHelper,
    private val cont: CancellableContinuation<Boolean>
) : PurchaseClientStateListener {
    override fun onServiceDisconnected() {
        LoggerImpl.w("[HiveIAP] OneStoreHelper onServiceDisconnected")
        helper.isConnected = false
        if (cont.isActive)
            // After the first resume, a later disconnect only clears the connection flag.
            cont.resume(false)
    }

    override fun onSetupFinished(iapResult: IapResult) {
        LoggerImpl.d("[HiveIAP] OneStoreHelper setup Result: ${iapResult.responseCode} (${iapResult.message})")
        // IO 디스패처로 전환
        CoroutineScope(helper.ioDispatcher).launch {
            if (iapResult.isSuccess) {
                helper.isConnected = true
                // store code 받기
                val storeCode = helper.awaitGetStoreInfo()
                LoggerImpl.i("[HiveIAP] OneStoreHelper storeCode $storeCode")
                helper.storeCode = storeCode

                if (cont.isActive)
                    cont.resume(true)
            } else {
                LoggerImpl.e("[HiveIAP] OneStoreHelper connecting failed")
                helper.isConnected = false
                helper.handleErrorCode(helper.activity, iapResult)
                if (cont.isActive)
                    cont.resume(false)
            }
        }
    }
}
