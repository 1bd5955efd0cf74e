/*
 * Shared base for a market's store code. Subclasses implement connection, product listing,
 * purchase, restore and finish. They report product lists through internalProductInfo, which
 * caches each product by market PID for getProductInfo and passes the list on. The lifecycle hooks
 * are empty by default.
 */
package com.galvivo.iapv4

import android.app.Activity
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.logger.LoggerImpl
import java.util.concurrent.ConcurrentHashMap

/** A market: its settings, connection state and the products it last listed. */
abstract class BaseMarketAPI {
    class Market(val licenseKey: String, val marketPidList: ArrayList<String>, val marketSubscriptionPidList: ArrayList<String>)

    /**
     * Reading market before it is assigned throws. isMarketValueInitialized checks this first.
     */
    lateinit var market: Market

    var isInitialized = false

    /**
     * Keyed by market PID. The concurrent map lets store callbacks and readers on different
     * threads use it together.
     */
    private val productInfos = ConcurrentHashMap<String, IAPV4.IAPV4Product>()

    /** The store tells of purchases made outside a purchase flow. */
    val interworkIapUpdatedListener: () -> Unit = { LoggerImpl.i("[HiveIAP] interwork://iap/iapupdated") }

    fun isMarketValueInitialized() = ::market.isInitialized

    fun getProductInfo(marketPid: String): IAPV4.IAPV4Product? = productInfos[marketPid]

    /**
     * A product with a PID already cached replaces the old entry. The listener always gets a
     * success result, a copy of the list and 0.
     */
    fun internalProductInfo(marketName: String, products: List<IAPV4.IAPV4Product>, listener: IAPV4.IAPV4ProductInfoListener) {
        LoggerImpl.i("[HiveIAP] $marketName productInfo ${products.size}")
        products.forEach { productInfos[it.marketPid] = it }
        listener.onIAPV4ProductInfo(ResultAPI(), ArrayList(products), 0)
    }

    /**
     * Subscription products use the same cache and the same path as regular products.
     */
    fun internalSubscriptionProductInfo(marketName: String, products: List<IAPV4.IAPV4Product>, listener: IAPV4.IAPV4ProductInfoListener) =
        internalProductInfo(marketName, products, listener)

    abstract fun marketConnect(listener: IAPV4.IAPV4MarketInfoListener)
    abstract fun getProductInfo(listener: IAPV4.IAPV4ProductInfoListener)
    abstract fun getSubscriptionProductInfo(listener: IAPV4.IAPV4ProductInfoListener)
    abstract fun purchase(marketPid: String, iapPayload: String?, quantity: Int, listener: IAPV4.IAPV4PurchaseListener)
    abstract fun purchaseSubscription(param: IAPV4.IAPV4PurchaseParam, listener: IAPV4.IAPV4PurchaseListener)
    abstract fun restore(listener: IAPV4.IAPV4RestoreListener)
    abstract fun restoreSubscription(listener: IAPV4.IAPV4RestoreListener)
    abstract fun transactionFinish(marketPid: String, listener: IAPV4.IAPV4TransactionFinishListener)

    open fun onPause(activity: Activity) {}
    open fun onResume(activity: Activity) {}
    open fun onDestroy(activity: Activity) {}
}
