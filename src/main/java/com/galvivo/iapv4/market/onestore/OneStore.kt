/*
 * Adapts the OneStore billing SDK to the IAPV4 market interface as one shared object.
 * marketConnect must run first. It connects through the lazily built OneStoreHelper, queries
 * details for every configured consumable and subscription pid, and caches them in
 * oneStoreProducts. The product-info, purchase, restore and transactionFinish paths then read that
 * cache. Purchases and restores are serialized by the isPurchasing and isRestoring flags, which
 * are checked and set under the object's lock and cleared when the helper callback or coroutine
 * completes, or by onDestroy. SDK calls run in coroutines on a shared IO context and report back
 * through IapV4Impl or the caller's listener.
 */
package com.galvivo.iapv4.market.onestore

import android.app.Activity
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData
import com.galvivo.HiveActivity
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.core.HiveKeys
import com.galvivo.core.put
import com.galvivo.iapv4.BaseMarketAPI
import com.galvivo.iapv4.IapV4Impl
import com.galvivo.logger.LoggerImpl
import com.galvivo.standalone.HiveLifecycle
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal object OneStore : BaseMarketAPI() {

    // 상품 구매 중 플래그
    private var isPurchasing = false

    // 상품 Restore 중 플래그
    private var isRestoring = false

    // 상품 구매 단계에서 사용되는 Helper
    private val oneStoreHelper : OneStoreHelper by lazy {
        // Built on first access with whichever activity is most recent at that moment, and the
        // same helper is reused afterwards. If onDestroy is the first access, it creates the
        // helper only to destroy it.
        OneStoreHelper(HiveActivity.getRecentActivity(), market.licenseKey, interworkIapUpdatedListener)
    }

    // 상품 정보
    private val oneStoreProducts = ConcurrentHashMap<String, OneStoreProduct>()

    // IO Dispatcher를 사용하는 CoroutineContext
    private val ioDispatcher = Dispatchers.IO + SupervisorJob() // 백그라운드 작업을 위한 Dispatcher
    /**
     * Only the two query outcomes in marketConnect switch to this dispatcher before calling the
     * listener; every other listener call here is made without switching threads.
     */
    private val mainDispatcher = Dispatchers.Main // UI 스레드 작업을 위한 Dispatcher

    init {
        LoggerImpl.d("[HiveIAP] create OneStore")
    }

    override fun getProductInfo(listener: IAPV4.IAPV4ProductInfoListener) {
        LoggerImpl.d("[HiveIAP] OneStore getProductInfo")
        // Only entries typed inapp are offered. Before the first successful marketConnect the
        // cache is empty, so this always takes the -8 IAPV4OneStoreProductNotExist path.
        val productInfoList = oneStoreProducts.filter { it.value.productDetail.type == "inapp" }
        if(productInfoList.isEmpty()) {
            val errMsg = "product detail is empty."
            LoggerImpl.w("[HiveIAP] OneStore getProductInfo $errMsg")
            listener.onIAPV4ProductInfo(
                ResultAPI(
                    -8,
                    ResultAPI.Code.IAPV4OneStoreProductNotExist,
                    "[HiveIAP] OneStore getProductInfo $errMsg"
                ), null, 0
            )
        } else {
            // Passes a copy of the matching values, so later cache writes by marketConnect do not
            // alter the list handed to the base class.
            super.internalProductInfo("OneStore", ArrayList(productInfoList.values), listener)
        }
    }

    override fun getSubscriptionProductInfo(listener: IAPV4.IAPV4ProductInfoListener) {
        LoggerImpl.d("[HiveIAP] OneStore getSubscriptionProductInfo(subscription)")
        // Mirrors getProductInfo but selects entries typed subscription, with the same -8 result
        // when none are cached.
        val productSubscriptionInfoList = oneStoreProducts.filter { it.value.productDetail.type == "subscription" }

        if(productSubscriptionInfoList.isEmpty()) {
            val errMsg = "product detail is empty."
            LoggerImpl.w("[HiveIAP] OneStore getSubscriptionProductInfo(subscription) $errMsg")
            listener.onIAPV4ProductInfo(
                ResultAPI(
                    -8,
                    ResultAPI.Code.IAPV4OneStoreProductNotExist,
                    "[HiveIAP] OneStore getSubscriptionProductInfo(subscription) $errMsg"
                ), null, 0
            )
        } else {
            internalSubscriptionProductInfo("OneStore", ArrayList(productSubscriptionInfoList.values), listener)
        }
    }

    override fun marketConnect(listener: IAPV4.IAPV4MarketInfoListener) {
        LoggerImpl.d("[HiveIAP] OneStore marketConnect")
        val types = ArrayList<IAPV4.IAPV4Type>()
        types.add(IAPV4.IAPV4Type.ONESTORE)

        // Requires base-class market data and at least one consumable pid, so a configuration with
        // only subscription pids is rejected here as well.
        if (!isMarketValueInitialized() || market.marketPidList.isEmpty()) {
            LoggerImpl.e("[HiveIAP] OneStore market data is nothing.")
            isInitialized = false
            listener.onIAPV4MarketInfo(
                ResultAPI(
                    -5,
                    ResultAPI.Code.IAPV4FailMarketConnect,
                    "[HiveIAP] OneStore market data is nothing."
                ), types
            )
            return
        }

        market.marketPidList.forEach { pid -> LoggerImpl.i("[HiveIAP] OneStore consumable pid : $pid") }
        market.marketSubscriptionPidList.forEach { pid -> LoggerImpl.i("[HiveIAP] OneStore subscription pid : $pid") }

        // Each call builds a fresh scope, but ioDispatcher carries one SupervisorJob shared by all
        // of them, so a failure in one launched coroutine does not cancel the others.
        CoroutineScope(ioDispatcher).launch {
            LoggerImpl.i("[HiveIAP] OneStore starting setup")

            // Connection is attempted on every call, even when already initialized, so the skip
            // check below only runs after a successful reconnect.
            val connected = oneStoreHelper.awaitStartConnection()

            if (!connected) {
                LoggerImpl.w("[HiveIAP] OneStore connection failed")
                isInitialized = false
                // This failure and the skip path call the listener directly on the IO coroutine,
                // while the query outcomes below switch to the main dispatcher first.
                listener.onIAPV4MarketInfo(
                    ResultAPI(
                        -8,
                        ResultAPI.Code.IAPV4OneStoreError,
                        "[HiveIAP] OneStore connection failed"
                    ), types
                )
                return@launch
            }

            // When already initialized, nothing is queried, so pids added to market since the
            // first query are not fetched until onDestroy resets isInitialized.
            if (isInitialized) {
                LoggerImpl.i("[HiveIAP] OneStore was isInitialized, skip.")
                listener.onIAPV4MarketInfo(
                    ResultAPI(
                        0,
                        ResultAPI.Code.Success,
                        "[HiveIAP] OneStore success (skip)"
                    ), types
                )
                return@launch
            }

            val productIdList = arrayListOf<String>()
            productIdList.addAll(market.marketPidList)
            productIdList.addAll(market.marketSubscriptionPidList)

            // 상품상세 정보를 쿼리한다.
            val queryProductDetails = oneStoreHelper.queryProductDetails(productIdList, "all")
            // A null result is the only failure signal. An empty list still counts as success: it
            // leaves the cache unchanged and sets isInitialized to true.
            if(queryProductDetails != null) {
                // Existing entries with the same productId are overwritten. Entries are never
                // removed, so products from an earlier query remain cached.
                for (productDetails in queryProductDetails) {
                    // Process the success of productDetails
                    oneStoreProducts[productDetails.productId] = OneStoreProduct(productDetails)
                    LoggerImpl.d("[HiveIAP] OneStore market Products[${productDetails.productId}]: $productDetails")
                }

                // A diagnostic pass only. A pid the store did not return is logged, not treated as
                // an error, and later purchases of it fail the product lookup with -1.
                for (id in productIdList) {
                    if (oneStoreProducts.containsKey(id)) {
                        LoggerImpl.d("[HiveIAP] OneStore IAPv4 oneStoreProducts[$id]: ${oneStoreProducts[id]}")
                    } else {
                        LoggerImpl.d("[HiveIAP] OneStore IAPv4 oneStoreProducts[$id]: does not exist")
                    }
                }

                LoggerImpl.i("[HiveIAP] OneStore Query inventory was successful. setup finished.")
                // Set before the listener runs, so a listener that calls marketConnect again gets
                // the skip path.
                isInitialized = true

                withContext(mainDispatcher) {
                    listener.onIAPV4MarketInfo(
                        ResultAPI(
                            0,
                            ResultAPI.Code.Success,
                            "[HiveIAP] OneStore success"
                        ), types
                    )
                }
            } else {
                val logMsg = "[HiveIAP] OneStore query product detail error"
                LoggerImpl.w(logMsg)
                isInitialized = false

                withContext(mainDispatcher) {
                    listener.onIAPV4MarketInfo(
                        ResultAPI(
                            -8,
                            ResultAPI.Code.IAPV4OneStoreError,
                            logMsg
                        ), types
                    )
                }
            }
        }
    }

    override fun onDestroy(activity: Activity) {
        LoggerImpl.d("[HiveIAP] OneStore destroy")

        // Resetting isInitialized makes the next marketConnect query products again; the cached
        // entries in oneStoreProducts are kept.
        isInitialized = false
        isPurchasing = false
        isRestoring = false

        oneStoreHelper.onDestroy()

        super.onDestroy(activity)
    }

    override fun onPause(activity: Activity) {
        LoggerImpl.d("[HiveIAP] OneStore pause")
        // The helper is paused before the base class, and onResume resumes it after the base
        // class, mirroring the order.
        oneStoreHelper.onPause()
        super.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        super.onResume(activity)
        LoggerImpl.d("[HiveIAP] OneStore resume")
        oneStoreHelper.onResume()
    }

    /**
     * purchase InApp item
     * @param marketPid 원스토어 상품 ID
     * @param iapPayload 사용자 정의 매개변수, 영수증에 전달된다.
     * @param quantity 구매수량. (사용되지 않는다.)
     *
     * @param listener COMPLETE, Error 상태에 대해 상위 모듈에게 알려주기 위한 리스너 객체.
     * @see IapV4Impl.onPurchaseFinish
     */
    @Synchronized
    override fun purchase(
        marketPid: String,
        iapPayload: String?,
        quantity: Int,
        listener: IAPV4.IAPV4PurchaseListener
    ) {
        LoggerImpl.i("[HiveIAP] OneStore purchase: $marketPid")

        // The flag check and the set below happen under the object's lock, so two concurrent
        // purchase calls cannot both pass. transactionFinish does not consult these flags.
        if (isPurchasing) {
            LoggerImpl.e("[HiveIAP] OneStore purchase error: now Purchasing!")
            IapV4Impl.onPurchaseFinish(ResultAPI(-3, ResultAPI.Code.IAPV4InProgressPurchasing, "[HiveIAP] OneStore purchase error: now Purchasing!"), null, listener)
            return
        } else if (isRestoring) {
            LoggerImpl.e("[HiveIAP] OneStore purchase error: now Restoring!")
            IapV4Impl.onPurchaseFinish(ResultAPI(-3, ResultAPI.Code.IAPV4InProgressRestoring, "[HiveIAP] OneStore purchase error: now Restoring!"), null, listener)
            return
        }
        // Both the base class's product info and a OneStore detail cached by marketConnect are
        // required. A blank pid, or one missing from either, fails with -1 before any flag is set.
        val productInfo = getProductInfo(marketPid)
        val productDetail = oneStoreProducts[marketPid]?.productDetail

        if (marketPid.isBlank() || productInfo == null || productDetail == null) {
            LoggerImpl.w("[HiveIAP] OneStore purchase error: need product info for market pid: $marketPid")
            IapV4Impl.onPurchaseFinish(ResultAPI(-1, ResultAPI.Code.IAPV4EmptyParamMarketPID, "[HiveIAP] OneStore purchase error: need product info for market pid"), null, listener)
            return
        }

        LoggerImpl.i("[HiveIAP] OneStore Purchasing: $marketPid")

        // Stays true until finishPurchase runs from the helper callback, or until onDestroy resets
        // it.
        isPurchasing = true
        val accountUuid = HiveLifecycle.getAccount().accountUuid
        // The extra data sent with the purchase carries the price and account uuid. If building it
        // throws, an empty JSON object is sent instead of failing the purchase.
        val data = try {
            JSONObject().apply {
                put(HiveKeys.KEY_price, productDetail.price)
                put(HiveKeys.KEY_account_uuid, accountUuid)
            }
        } catch (ex: Throwable) {
            JSONObject()
        }.toString()

        // Passing null as the old purchase means this path never names a subscription being
        // replaced. iapPayload is not sent to the store; it is only attached to the receipt in
        // finishPurchase.
        oneStoreHelper.purchaseFlow(
            HiveActivity.getRecentActivity(),
            productDetail,
            null,
            data,
            accountUuid
        ){ result, purchase ->
            finishPurchase(result = result, purchaseData = purchase, iapPayload = iapPayload, listener = listener)
        }
    }

    @Synchronized
    override fun purchaseSubscription(
        param: IAPV4.IAPV4PurchaseParam,
        listener: IAPV4.IAPV4PurchaseListener
    ) {
        LoggerImpl.iL("[HiveIAP] OneStore purchaseSubscription: $param")
        LoggerImpl.iR("[HiveIAP] OneStore purchaseSubscription")

        if (isPurchasing) {
            LoggerImpl.e("[HiveIAP] OneStore purchaseSubscriptionUpdate error: now Purchasing!")
            IapV4Impl.onPurchaseFinish(ResultAPI(-3, ResultAPI.Code.IAPV4InProgressPurchasing, "[HiveIAP] OneStore purchaseSubscriptionUpdate error: now Purchasing!"), null, listener)
            return
        } else if (isRestoring) {
            LoggerImpl.e("[HiveIAP] OneStore purchaseSubscriptionUpdate error: now Restoring!")
            IapV4Impl.onPurchaseFinish(ResultAPI(-3, ResultAPI.Code.IAPV4InProgressRestoring, "[HiveIAP] OneStore purchaseSubscriptionUpdate error: now Restoring!"), null, listener)
            return
        }

        // isPurchasing is set here, inside the @Synchronized method; product lookup and validation
        // run inside this coroutine, after the method has returned.
        isPurchasing = true
        // The product lookup and validation run only after the owned-subscription query, so even
        // an unknown pid costs one query before it fails. The query's result code is discarded.
        CoroutineScope(ioDispatcher).launch {
            val productInfo = getProductInfo(param.marketPid)
            val productDetail = oneStoreProducts[param.marketPid]?.productDetail

            // 구독 상품 중 oldMarketPid에 해당하는 구독상세 정보를 추출한다.
            // 구독 정보가 저장되어 있지 않으면 null이 할당된다.
            val (_, purchaseList) = oneStoreHelper.awaitQueryPurchases("subscription")
            // A failed query yields a null list and so a null oldSubscriptionDetails, the same as
            // owning no subscription whose productId equals oldMarketPid. The purchase then
            // proceeds without an old purchase.
            val oldSubscriptionDetails = (purchaseList ?: emptyList()).firstOrNull { purchase -> purchase.productId == param.oldMarketPid }

            if (param.marketPid.isBlank() || productInfo == null || productDetail == null) {
                LoggerImpl.w("[HiveIAP] OneStore purchaseSubscriptionUpdate error: need product info for market pid: ${param.marketPid}")
                // Only this failure path clears the flag itself; every path that reaches
                // purchaseFlow relies on finishPurchase to clear it.
                isPurchasing = false
                IapV4Impl.onPurchaseFinish(ResultAPI(-1, ResultAPI.Code.IAPV4EmptyParamMarketPID, "[HiveIAP] OneStore purchaseSubscriptionUpdate error: need product info for market pid"), null, listener)
                return@launch
            }

            LoggerImpl.i("[HiveIAP] OneStore purchaseSubscriptionUpdate")

            val accountUuid = HiveLifecycle.getAccount().accountUuid
            val data = try {
                JSONObject().apply {
                    put(HiveKeys.KEY_price, productDetail.price)
                    put(HiveKeys.KEY_account_uuid, accountUuid)
                }
            } catch (ex: Throwable) {
                JSONObject()
            }.toString()

            oneStoreHelper.purchaseFlow(
                HiveActivity.getRecentActivity(),
                productDetail,
                oldSubscriptionDetails,
                data,
                accountUuid
            ){ result, purchase ->
                finishPurchase(result, purchase, param.iapPayload, listener)
            }
        }
    }

    private fun finishPurchase(result : IapResult, purchaseData: PurchaseData?, iapPayload : String?, listener: IAPV4.IAPV4PurchaseListener) {
        LoggerImpl.i("[HiveIAP] OneStore finishPurchase: ${result.responseCode} (${result.message})")
        LoggerImpl.iL("\n    purchaseData: $purchaseData")

        val resultAPI = when {
            // Success needs both a successful result and purchase data. A successful result with
            // null data falls into the response-code switch, and unless its code is 1 or 7 it is
            // reported as -8 IAPV4FailPayment.
            result.isSuccess && purchaseData != null -> {
                LoggerImpl.d("[HiveIAP] OneStore purchase successful")
                ResultAPI(0, ResultAPI.Code.Success, "[HiveIAP] OneStore purchase successful")
            }
            else -> {
                when (result.responseCode) {
                    // 사용자 취소
                    1 -> {
                        val errCode = ResultAPI.Code.IAPV4CancelPayment
                        val errMsg = "[HiveIAP] OneStore purchase user canceled"
                        LoggerImpl.w(errMsg)
                        ResultAPI(-6, errCode, errMsg)
                    }
                    // 이미 보유한 상품
                    7 -> {
                        val errCode = ResultAPI.Code.IAPV4NeedRestore
                        val errMsg = "[HiveIAP] OneStore purchase RESULT_ITEM_ALREADY_OWNED"
                        LoggerImpl.w(errMsg)
                        ResultAPI(-10, errCode, errMsg)
                    }
                    else -> {
                        val errCode = ResultAPI.Code.IAPV4FailPayment
                        val errMsg = "[HiveIAP] OneStore purchase failed: ${result.responseCode}"
                        LoggerImpl.w(errMsg)
                        ResultAPI(-8, errCode, errMsg)
                    }
                }
            }
        }

        val iapReceipt: IAPV4.IAPV4Receipt? = if (!resultAPI.isSuccess || purchaseData == null) {
            null
        } else {
            // The receipt's product is looked up by the purchased productId, not by the requested
            // pid. If the base class has no info for it, the result stays success but the receipt
            // is null.
            getProductInfo(purchaseData.productId)?.let{ productInfo ->
                OneStoreReceipt(
                    productInfo,
                    purchaseData,
                    oneStoreHelper.storeCode,
                    iapPayload,
                    false) }
        }

        // Both flags are cleared before notifying, so the listener can start another purchase or
        // restore immediately.
        isPurchasing = false
        isRestoring = false

        IapV4Impl.onPurchaseFinish(resultAPI, iapReceipt, listener)
    }

    /**
     * The lock covers only the flag check and set inside internalRestore; the purchase query runs
     * in a coroutine after restore has returned.
     */
    @Synchronized
    override fun restore(listener: IAPV4.IAPV4RestoreListener) {
        internalRestore("inapp", listener)
    }

    @Synchronized
    override fun restoreSubscription(listener: IAPV4.IAPV4RestoreListener) {
        // Same flow as restore, but it queries owned purchases of type subscription.
        internalRestore("subscription", listener)
    }

    private fun internalRestore(productType : String, listener: IAPV4.IAPV4RestoreListener) {
        LoggerImpl.i("[HiveIAP] OneStore $productType restore")

        if (isPurchasing) {
            val errMsg = "[HiveIAP] OneStore $productType restore error: now Purchasing!"
            LoggerImpl.e(errMsg)
            IapV4Impl.onRestoreFinish(ResultAPI(-3, ResultAPI.Code.IAPV4InProgressPurchasing, "[HiveIAP] OneStore restoreSubscription error: now Purchasing!"), null, listener)
            return
        } else if (isRestoring) {
            val errMsg = "[HiveIAP] OneStore $productType restore error: now Restoring!"
            LoggerImpl.e(errMsg)
            IapV4Impl.onRestoreFinish(ResultAPI(-3, ResultAPI.Code.IAPV4InProgressRestoring, "[HiveIAP] OneStore restoreSubscription error: now Restoring!"), null, listener)
            return
        }

        // Cleared on every exit of the coroutine below, and exceptions from the helper query are
        // caught, so the flag does not stay set after a thrown query.
        isRestoring = true

        CoroutineScope(ioDispatcher).launch {
            try {
                // Query all owned purchases of the given product type.
                val (queryPurchasesResult, purchaseList) = oneStoreHelper.awaitQueryPurchases(productType)

                if (queryPurchasesResult.isSuccess && purchaseList != null) {
                    LoggerImpl.d("[HiveIAP] OneStore $productType restore query was successful.")
                    val receipts: ArrayList<OneStoreReceipt> = ArrayList()

                    // A purchase yields a receipt only when its productId is in both the OneStore
                    // cache and the base class's product info; other purchases are logged and
                    // dropped. Owning only unknown products therefore reports nothing to restore.
                    purchaseList.forEach { purchaseData ->
                        val product = oneStoreProducts[purchaseData.productId]
                        val productInfo = getProductInfo(purchaseData.productId)
                        if(product != null && productInfo != null) {
                            receipts.add(OneStoreReceipt(productInfo, purchaseData, oneStoreHelper.storeCode))
                        } else {
                            LoggerImpl.e("[HiveIAP] OneStore $productType restored but unknown product: (${purchaseData.productId})")
                        }
                    }

                    // An empty receipt list reports the positive code 10 IAPV4NothingToRestore
                    // with a null list, kept apart from the -8 IAPV4FailToRestore failures.
                    if (receipts.isEmpty()) {
                        LoggerImpl.i("[HiveIAP] OneStore $productType restore not owned.")
                        isRestoring = false
                        IapV4Impl.onRestoreFinish(
                            ResultAPI(
                                10,
                                ResultAPI.Code.IAPV4NothingToRestore,
                                "[HiveIAP] OneStore $productType restore not owned"
                            ), null, listener
                        )
                    } else {
                        LoggerImpl.i("[HiveIAP] OneStore $productType restore owned. : ${receipts.size}")
                        isRestoring = false
                        // ResultAPI() with no arguments serves as the success result, passed
                        // together with the full receipt list.
                        IapV4Impl.onRestoreFinish(ResultAPI(), receipts, listener)
                    }
                } else {
                    val err = "[HiveIAP] OneStore $productType restore queryPurchases failed: ${queryPurchasesResult.responseCode} (${queryPurchasesResult.message})"
                    LoggerImpl.w(err)
                    isRestoring = false
                    IapV4Impl.onRestoreFinish(ResultAPI(-8, ResultAPI.Code.IAPV4FailToRestore, err), null, listener)
                }
            } catch (ex: Throwable) {
                val err = "[HiveIAP] OneStore $productType restore queryPurchases exception: $ex"
                LoggerImpl.w(err)
                isRestoring = false
                IapV4Impl.onRestoreFinish(ResultAPI(-8, ResultAPI.Code.IAPV4FailToRestore, err), null, listener)
            }
        }
    }

    @Synchronized
    override fun transactionFinish(
        marketPid: String,
        listener: IAPV4.IAPV4TransactionFinishListener
    ) {
        LoggerImpl.d("[HiveIAP] OneStore transactionFinish : $marketPid")

        // Runs without checking isPurchasing or isRestoring, and the listener is notified from the
        // IO coroutine rather than the main thread.
        CoroutineScope(ioDispatcher).launch {
            val product = oneStoreProducts[marketPid]
            val productInfo = getProductInfo(marketPid)

            val code: Int
            var iapData: IAPV4.IAPV4Receipt? = null
            // Code 4 is not matched in the switch below, so a product missing from either lookup
            // ends in the else branch as -8 "consume failed: 4".
            if (product == null || productInfo == null) {
                // 상품 정보가 없으면 실패 코드 4로 처리한다.
                code = 4
            } else {
                // Any cached type other than inapp, such as subscription, is acknowledged instead
                // of consumed; both calls return a result and optional purchase data.
                val (result, purchaseData) = if (product.productDetail.type != "inapp") {
                    // Acknowledge Subscription
                    oneStoreHelper.awaitAcknowledgePurchase(marketPid)
                } else {
                    // Finish InApp Transaction (Consume)
                    oneStoreHelper.awaitConsumePurchase(marketPid)
                }

                // A receipt is built only when the call succeeds and returns purchase data. The
                // code still comes from the result, so code 0 without data reports success with a
                // null receipt.
                if (result.isSuccess && purchaseData != null) {
                    iapData = OneStoreReceipt(productInfo, purchaseData, oneStoreHelper.storeCode)
                }
                code = result.responseCode
            }

            val resultAPI = when (code) {
                0 -> {
                    LoggerImpl.i("[HiveIAP] OneStore transactionFinish successful")
                    ResultAPI(0, ResultAPI.Code.Success, "[HiveIAP] OneStore transactionFinish successful")
                }
                // 보유하지 않은 상품
                8 -> {
                    // Response code 8 maps to the positive code 10, which keeps a not-owned item
                    // apart from the other failures that map to -8.
                    val errMsg = "[HiveIAP] OneStore transactionFinish - not owned purchase item : $marketPid"
                    LoggerImpl.d(errMsg)
                    ResultAPI(10, ResultAPI.Code.IAPV4OneStoreFinishFail, errMsg)
                }
                else -> {
                    val errMsg = "[HiveIAP] OneStore transactionFinish consume failed: $code"
                    LoggerImpl.w(errMsg)
                    ResultAPI(-8, ResultAPI.Code.IAPV4OneStoreFinishFail, errMsg)
                }
            }

            // The marketPid is passed back with the result, and iapData is null on every
            // non-success path.
            IapV4Impl.onTransactionFinish(resultAPI, marketPid, iapData, listener)
        }
    }
}
