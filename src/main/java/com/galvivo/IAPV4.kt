/*
 * Facade for market purchases. marketConnect goes to IapV4Impl, and every other call runs on the
 * market from IapV4Impl.connectedMarket(). When that is null, the call skips the market and
 * invokes the listener at once with IapV4Impl.notConnected() and empty data, so callers get a
 * callback even without a connection. marketConnect must therefore succeed before product,
 * purchase, restore or finish calls reach a market.
 */
package com.galvivo

import com.galvivo.iapv4.IapV4Impl

/** In-app purchase entry points: connect to the market, list, buy, restore and finish products. */
object IAPV4 {
    enum class IAPV4Type { ONESTORE }

    /**
     * Only purchaseSubscription takes this parameter; iapPayload and oldMarketPid default to null.
     */
    class IAPV4PurchaseParam(val marketPid: String, val iapPayload: String? = null, val oldMarketPid: String? = null) {
        override fun toString() = "IAPV4PurchaseParam(marketPid=$marketPid, iapPayload=$iapPayload, oldMarketPid=$oldMarketPid)"
    }

    open class IAPV4Product(val productType: String, val marketPid: String, val price: Double, val displayPrice: String, val title: String) {
        /**
         * Leaves price out and prints displayPrice instead.
         */
        override fun toString() = "IAPV4Product($productType, $marketPid, $displayPrice, $title)"
    }

    open class IAPV4Receipt(val type: IAPV4Type, val product: IAPV4Product, val iapPayload: String?)

    fun interface IAPV4MarketInfoListener {
        fun onIAPV4MarketInfo(result: ResultAPI, iapV4TypeList: ArrayList<IAPV4Type>?)
    }

    fun interface IAPV4ProductInfoListener {
        /**
         * On the not-connected path the list is null and balance is 0.
         */
        fun onIAPV4ProductInfo(result: ResultAPI, iapV4ProductList: ArrayList<IAPV4Product>?, balance: Int)
    }

    fun interface IAPV4PurchaseListener {
        fun onIAPV4Purchase(result: ResultAPI, iapV4Receipt: IAPV4Receipt?)
    }

    fun interface IAPV4RestoreListener {
        fun onIAPV4Restore(result: ResultAPI, iapv4ReceiptList: ArrayList<IAPV4Receipt>?)
    }

    fun interface IAPV4TransactionFinishListener {
        fun onIAPV4TransactionFinish(result: ResultAPI, marketPid: String)
    }

    @JvmStatic
    fun marketConnect(listener: IAPV4MarketInfoListener) = IapV4Impl.marketConnect(listener)

    @JvmStatic
    fun getProductInfo(listener: IAPV4ProductInfoListener) = IapV4Impl.connectedMarket()?.getProductInfo(listener) ?: listener.onIAPV4ProductInfo(IapV4Impl.notConnected(), null, 0)

    @JvmStatic
    fun getSubscriptionProductInfo(listener: IAPV4ProductInfoListener) = IapV4Impl.connectedMarket()?.getSubscriptionProductInfo(listener) ?: listener.onIAPV4ProductInfo(IapV4Impl.notConnected(), null, 0)

    /**
     * Single-product purchases pass a fixed 1 as the third argument; subscriptions use
     * IAPV4PurchaseParam instead.
     */
    @JvmStatic
    fun purchase(marketPid: String, iapPayload: String?, listener: IAPV4PurchaseListener) = IapV4Impl.connectedMarket()?.purchase(marketPid, iapPayload, 1, listener) ?: listener.onIAPV4Purchase(IapV4Impl.notConnected(), null)

    @JvmStatic
    fun purchaseSubscription(param: IAPV4PurchaseParam, listener: IAPV4PurchaseListener) = IapV4Impl.connectedMarket()?.purchaseSubscription(param, listener) ?: listener.onIAPV4Purchase(IapV4Impl.notConnected(), null)

    @JvmStatic
    fun restore(listener: IAPV4RestoreListener) = IapV4Impl.connectedMarket()?.restore(listener) ?: listener.onIAPV4Restore(IapV4Impl.notConnected(), null)

    @JvmStatic
    fun restoreSubscription(listener: IAPV4RestoreListener) = IapV4Impl.connectedMarket()?.restoreSubscription(listener) ?: listener.onIAPV4Restore(IapV4Impl.notConnected(), null)

    /**
     * The not-connected callback echoes the marketPid it was given, so a caller can match it to
     * the transaction.
     */
    @JvmStatic
    fun transactionFinish(marketPid: String, listener: IAPV4TransactionFinishListener) = IapV4Impl.connectedMarket()?.transactionFinish(marketPid, listener) ?: listener.onIAPV4TransactionFinish(IapV4Impl.notConnected(), marketPid)
}
