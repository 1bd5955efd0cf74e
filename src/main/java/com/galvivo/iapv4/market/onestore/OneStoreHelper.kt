/*
 * Wraps the store's PurchaseClient for one Activity, turning its callback-based calls into suspend
 * functions and plain callbacks. A single client is built lazily by getPurchaseClient and reused
 * until onDestroy ends the connection and drops it. Each query or purchase checks isConnected
 * first and awaits awaitStartConnection when it is false. Client calls are made on the main
 * dispatcher, while lookups and reconnects run on an IO context that shares one SupervisorJob. A
 * pending purchase is held in purchaseListener so onResume can time it out, and response errors
 * that need sign-in or an update are routed to handleErrorCode.
 */
package com.galvivo.iapv4.market.onestore

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.ProductDetailsListener
import com.gaa.sdk.iap.ProductDetailsParams
import com.gaa.sdk.iap.PurchaseClient
import com.gaa.sdk.iap.PurchaseData
import com.gaa.sdk.iap.PurchaseFlowParams
import com.galvivo.logger.LoggerImpl
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class OneStoreHelper(
    val activity: Activity,
    private val licenseKey: String,
    internal val iapUpdatedListener: () -> Unit
) {
    /**
     * Holds a purchase that is still waiting for its result: the product, the optional payload and
     * the caller's callback that receives the final IapResult and PurchaseData.
     */
    class PurchaseFlowListener(
        val productDetail: ProductDetail,
        val payload: String?,
        val outerListener: (IapResult, PurchaseData?) -> Unit
    )

    /**
     * Assigned only by getPurchaseClient and cleared by onDestroy, so repeated calls share one
     * client and one purchase listener.
     */
    private var purchaseClient: PurchaseClient? = null
    /**
     * Non-null while a purchase result is still owed; onResume reports a timeout through it and
     * then clears it.
     */
    internal var purchaseListener: PurchaseFlowListener? = null
    /**
     * Every CoroutineScope built from this context shares the one SupervisorJob, so a failing IO
     * coroutine does not cancel the others.
     */
    internal val ioDispatcher = Dispatchers.IO + SupervisorJob()
    internal val mainDispatcher = Dispatchers.Main
    /**
     * queryProductDetails, awaitQueryPurchases and purchaseFlow read this to decide whether to
     * reconnect first; the exception path of awaitStartConnection sets it false.
     */
    internal var isConnected: Boolean = false
    /**
     * Set by onPause and cleared by onResume, so the delayed timeout check can tell whether the
     * activity paused again in the meantime.
     */
    private var isPause = false
    internal var storeCode: String? = null

    /**
     * Returns the cached client, or builds one bound to the activity and license key. The
     * builder's listener passes every purchase update to handlePurchaseResult in a new IO
     * coroutine.
     */
    internal fun getPurchaseClient(): PurchaseClient {
        val client = purchaseClient
        if (client != null) {
            return client
        }
        val newClient = PurchaseClient
            .newBuilder(activity)
            .setBase64PublicKey(licenseKey)
            .setListener { result, purchases ->
                CoroutineScope(ioDispatcher).launch {
                    handlePurchaseResult(result, purchases)
                }
            }
            .build()
        // Cached before returning so later calls reuse this client instead of building another.
        purchaseClient = newClient
        return newClient
    }

    //connect response code
    // RESULT_NEED_LOGIN: 10
    // RESULT_NEED_UPDATE: 11
    fun handleErrorCode(activity: Activity, iapResult: IapResult) {
        val responseCode = iapResult.responseCode
        // Any other response code falls through with no action, and the caller still handles the
        // original result itself.
        when (responseCode) {
            10 -> {
                launchSignInFlow(activity)
            }
            11 -> {
                launchUpdateOrInstallFlow(activity)
            }
        }
    }

    private fun launchSignInFlow(activity: Activity) {
        LoggerImpl.i("[HiveIAP] OneStoreHelper RESULT_NEED_LOGIN, launchSignInFlow")
        CoroutineScope(mainDispatcher).launch {
            signInFlow(activity)
        }
    }

    private fun launchUpdateOrInstallFlow(activity: Activity) {
        LoggerImpl.i("[HiveIAP] OneStoreHelper RESULT_NEED_UPDATE, launchUpdateOrInstallFlow")
        CoroutineScope(mainDispatcher).launch {
            getPurchaseClient().launchUpdateOrInstallFlow(activity) { result ->
                LoggerImpl.d("[HiveIAP] OneStoreHelper launchUpdateOrInstallFlow Result: ${result.responseCode} (${result.message})")
                // Only a successful update or install goes on to awaitStartConnectionForUpdate; a
                // failure is just logged.
                if (result.isSuccess) {
                    CoroutineScope(mainDispatcher).launch {
                        awaitStartConnectionForUpdate()
                    }
                }
            }
        }
    }

    fun onResume() {
        isPause = false
        // With no pending purchase there is nothing to time out, so no delayed check is posted.
        if (purchaseListener == null) return

        // A purchase still pending 5 seconds after resuming is reported as a timeout
        Handler(Looper.getMainLooper()).postDelayed({
            // A pause after resuming skips the report. For example, resume at 0 s and pause at 3
            // s: the check at 5 s finds isPause true and does nothing, and the purchase stays
            // pending for the next onResume.
            if (!isPause) {
                val purchaseListener = this.purchaseListener
                if (purchaseListener != null) {
                    val result = IapResult
                        .newBuilder()
                        .setResponseCode(1009)
                        .setMessage("OneStoreHelper onResume purchase failed, timeout")
                        .build()
                    LoggerImpl.w("[HiveIAP] OneStoreHelper onResume purchase failed, timeout")
                    purchaseListener.outerListener.invoke(result, null)
                    // Cleared after invoking so another onResume finds no pending purchase and
                    // posts no further timeout for it.
                    this@OneStoreHelper.purchaseListener = null
                }
            }
        }, 5000L)
    }

    fun onPause() {
        isPause = true
    }

    fun onDestroy() {
        // Runs on the main dispatcher like the other client calls; after the field is nulled, the
        // next getPurchaseClient builds a fresh client.
        CoroutineScope(mainDispatcher).launch {
            purchaseClient?.endConnection()
            purchaseClient = null
        }
    }

    /**
     * Suspends until GetStoreInfoListener resumes the continuation with the store info string; the
     * request itself is issued on the main dispatcher.
     */
    suspend fun awaitGetStoreInfo(): String = suspendCancellableCoroutine { cont ->
        CoroutineScope(mainDispatcher).launch {
            getPurchaseClient().getStoreInfoAsync(
                GetStoreInfoListener(cont)
            )
        }
    }

    suspend fun queryProductDetails(productList: ArrayList<String>, productType: String): List<ProductDetail>? {
        LoggerImpl.i("[HiveIAP] OneStoreHelper queryProductDetails ProductType: ($productType)")

        // Reconnects at most once here; a failed reconnect returns null instead of querying a
        // disconnected client.
        if (!isConnected) {
            val isConnected = awaitStartConnection()
            if (!isConnected) {
                LoggerImpl.e("[HiveIAP] OneStoreHelper queryProductDetails reconnect failed")
                return null
            }
        }

        return suspendCancellableCoroutine { cont ->
            val queryParams = ProductDetailsParams
                .newBuilder()
                .setProductIdList(productList)
                .setProductType(productType)
                .build()

            try {
                getPurchaseClient().queryProductDetailsAsync(queryParams, object : ProductDetailsListener {
                    override fun onProductDetailsResponse(iapResult: IapResult, details: List<ProductDetail>?) {
                        LoggerImpl.d("[HiveIAP] OneStoreHelper queryProductDetailsAsync Result: ${iapResult.responseCode} (${iapResult.message})")

                        // On failure, handleErrorCode may start a sign-in or update flow, and the
                        // caller still receives whatever details list the response carried.
                        if(iapResult.isFailure) {
                            handleErrorCode(activity, iapResult)
                            // The isActive checks keep a cancelled or already completed
                            // continuation from being resumed.
                            if (cont.isActive)
                                cont.resume(details)
                        } else {
                            if (cont.isActive)
                                cont.resume(details)
                        }
                    }
                })
            } catch (e: Throwable) {
                // An exception from issuing the query resolves to null, the same as a failed
                // reconnect.
                LoggerImpl.e("[HiveIAP] OneStoreHelper queryProductDetailsAsync exception: $e")
                if (cont.isActive)
                    cont.resume(null)
            }
        }
    }

    /**
     * Resolves to the outcome reported through StartConnectionListener; an exception from
     * startConnection resolves false and marks the helper disconnected.
     */
    suspend fun awaitStartConnection(): Boolean = suspendCancellableCoroutine { cont ->
        LoggerImpl.i("[HiveIAP] OneStoreHelper awaitStartConnection")
        CoroutineScope(mainDispatcher).launch {
            try {
                getPurchaseClient().startConnection(StartConnectionListener(this@OneStoreHelper, cont))
            } catch (e: Throwable) {
                LoggerImpl.e("[HiveIAP] OneStoreHelper connecting exception : $e")
                isConnected = false
                if (cont.isActive)
                    cont.resume(false)
            }
        }
    }

    /**
     * Finds the owned in-app purchase with this productId and hands it to requestConsumePurchase
     * on the main dispatcher, which completes the continuation. If nothing matches, the result is
     * the query's own failure, or a built result with code 8 and an item-not-owned message when
     * the query succeeded.
     */
    suspend fun awaitConsumePurchase(productId: String): Pair<IapResult, PurchaseData?> = suspendCancellableCoroutine { cont ->
        LoggerImpl.i("[HiveIAP] OneStoreHelper awaitConsumePurchase: $productId")
        CoroutineScope(ioDispatcher).launch {
            // find productId
            val (queryResult, purchases) = awaitQueryPurchases("inapp")
            // find returns the first match, so if productIds repeat, only that one purchase is
            // consumed.
            val purchase = purchases?.find { it.productId == productId }
            if (purchase != null) {
                LoggerImpl.dL("[HiveIAP] OneStoreHelper find PurchaseData inapp type: (${purchase.productId})\n    ${purchase.originalJson}")
                LoggerImpl.dR("[HiveIAP] OneStoreHelper find PurchaseData inapp type: (${purchase.productId})")
                withContext(mainDispatcher) {
                    requestConsumePurchase(purchase, cont)
                }
                return@launch
            }

            // Not exist productId, or the query's own error
            val responseCode = if (queryResult.isFailure) queryResult else IapResult
                .newBuilder()
                .setResponseCode(8)
                .setMessage("OneStoreHelper awaitConsumePurchase item not owned: $productId")
                .build()
            if (cont.isActive)
                cont.resume(Pair(responseCode, null))
        }
    }

    /**
     * Does the same lookup as awaitConsumePurchase, but over subscription purchases, and passes a
     * match to requestAcknowledgePurchase.
     */
    suspend fun awaitAcknowledgePurchase(productId: String): Pair<IapResult, PurchaseData?> = suspendCancellableCoroutine { cont ->
        LoggerImpl.i("[HiveIAP] OneStoreHelper awaitAcknowledgePurchase: $productId")
        CoroutineScope(ioDispatcher).launch {
            // find productId
            val (queryResult, purchases) = awaitQueryPurchases("subscription")
            val purchase = purchases?.find { it.productId == productId }
            if (purchase != null) {
                LoggerImpl.dL("[HiveIAP] OneStoreHelper find PurchaseData subscription type: (${purchase.productId})\n    ${purchase.originalJson}")
                LoggerImpl.dR("[HiveIAP] OneStoreHelper find PurchaseData subscription type: (${purchase.productId})")

                withContext(mainDispatcher) {
                    requestAcknowledgePurchase(purchase, cont)
                }
                return@launch
            }

            // Not exist productId, or the query's own error
            val responseCode = if (queryResult.isFailure) queryResult else IapResult
                .newBuilder()
                .setResponseCode(8)
                .setMessage("OneStoreHelper awaitConsumePurchase item not owned: $productId")
                .build()
            if (cont.isActive)
                cont.resume(Pair(responseCode, null))
        }
    }

    /**
     * Reconnects first when needed. A failed reconnect resolves with code 2 and a null list;
     * otherwise requestQueryPurchases, called on the main dispatcher, completes the continuation.
     */
    suspend fun awaitQueryPurchases(productType: String): Pair<IapResult, List<PurchaseData>?> =
        suspendCancellableCoroutine { cont ->
            LoggerImpl.i("[HiveIAP] OneStoreHelper queryPurchases")

            CoroutineScope(ioDispatcher).launch {
                if (!isConnected) {
                    val reConnected = awaitStartConnection()
                    if (!reConnected) {
                        LoggerImpl.e("[HiveIAP] OneStoreHelper queryPurchases reconnect failed")
                        val responseCode = IapResult
                            .newBuilder()
                            .setResponseCode(2)
                            .setMessage("OneStoreHelper queryPurchases reconnect failed")
                            .build()
                        if (cont.isActive)
                            cont.resume(Pair(responseCode, null))
                        return@launch
                    }
                }

                withContext(mainDispatcher) {
                    requestQueryPurchases(productType, cont)
                }
            }
        }

    /**
     * Results reach the listener through launchPurchaseFlow, but a failed reconnect calls it
     * directly on the IO dispatcher.
     */
    fun purchaseFlow(
        activity: Activity,
        productDetail: ProductDetail,
        oldPurchase: PurchaseData?,
        payload: String?,
        gameUserId: String?,
        listener: (IapResult, PurchaseData?) -> Unit
    ) {
        LoggerImpl.iL("[HiveIAP] OneStoreHelper purchaseFlow: $productDetail\n    oldProductId: $oldPurchase")
        LoggerImpl.iR("[HiveIAP] OneStoreHelper purchaseFlow")
        CoroutineScope(ioDispatcher).launch {
            if (!isConnected) {
                val reConnected = awaitStartConnection()
                if (!reConnected) {
                    LoggerImpl.e("[HiveIAP] OneStoreHelper purchaseFlow reconnect failed")
                    val responseCode = IapResult
                        .newBuilder()
                        .setResponseCode(2)
                        .setMessage("OneStoreHelper purchaseFlow reconnect failed")
                        .build()
                    listener.invoke(responseCode, null)
                    return@launch
                }
            }

            // Product id, type and name always come from productDetail, while payload and game
            // user id are set only when they are non-null.
            val purchaseFlowParamsBuilder = PurchaseFlowParams.newBuilder()
            purchaseFlowParamsBuilder
                .setProductId(productDetail.productId)
                .setProductType(productDetail.type)
                .setProductName(productDetail.title)
            payload?.let {
                purchaseFlowParamsBuilder.setDeveloperPayload(it)
            }
            gameUserId?.let {
                purchaseFlowParamsBuilder.setGameUserId(it)
            }
            // An old purchase makes this a subscription change: its purchase token is passed along
            // with proration mode 1.
            if(oldPurchase != null) {
                val updateParam = PurchaseFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldPurchase.purchaseToken)
                    .setProrationMode(1)
                    .build()
                purchaseFlowParamsBuilder.setSubscriptionUpdateParams(updateParam)
            }

            val purchaseFlowParams = purchaseFlowParamsBuilder.build()
            // launchPurchaseFlow is entered on the main dispatcher and receives productDetail,
            // payload and listener alongside the built params.
            withContext(mainDispatcher) {
                launchPurchaseFlow(activity, purchaseFlowParams, productDetail, payload, listener)
            }
        }
    }
}
