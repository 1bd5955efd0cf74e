/*
 * Keeps the one connected market module and relays purchase, restore and transaction results to
 * the caller's listeners. marketConnect takes the first discovered MarketOneStore module and fills
 * its market settings from the SDK configuration. It records the module before connecting, so
 * connectedMarket returns it once it reports itself initialized. The finish methods log the result
 * and post the listener call to the main looper, so listeners always run on the main thread, after
 * the current main-thread work ends.
 */
package com.galvivo.iapv4

import android.os.Handler
import android.os.Looper
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.logger.LoggerImpl
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.interfaces.iapv4.market.MarketOneStore

/** Finds the market module, gives it the market settings and hands the markets' results to the listeners on the main thread. */
object IapV4Impl {
    var market: BaseMarketAPI? = null
        private set

    private val main = Handler(Looper.getMainLooper())

    /**
     * Null before marketConnect and while the recorded market is not yet initialized;
     * IapV4Initializer relies on this to drop lifecycle events early.
     */
    fun connectedMarket(): BaseMarketAPI? = market?.takeIf { it.isInitialized }

    fun notConnected() = ResultAPI(-5, ResultAPI.Code.IAPV4FailMarketConnect, "[HiveIAP] market is not connected")

    /** The market of the settings' `<iapv4><market key="" pids="" subscriptionPids=""/>`. */
    fun marketConnect(listener: IAPV4.IAPV4MarketInfoListener) {
        val api = HiveModuleManager.find<MarketOneStore>()?.getMarketModuleInstance()
        if (api == null) {
            // This failure reaches the listener synchronously on the caller's thread, unlike the
            // posted results below.
            listener.onIAPV4MarketInfo(ResultAPI(-5, ResultAPI.Code.IAPV4FailMarketConnect, "[HiveIAP] no market module"), null)
            return
        }
        // Without the iapv4.market settings the module's market is left as it was.
        ConfigurationImpl.hiveConfig.optJSONObject("iapv4")?.optJSONObject("market")?.let { settings ->
            fun pids(name: String) = ArrayList(settings.optString(name).split(',').map { it.trim() }.filter { it.isNotEmpty() })
            api.market = BaseMarketAPI.Market(settings.optString("@key"), pids("@pids"), pids("@subscriptionPids"))
        }
        // Recorded before connecting, so connectedMarket can return it as soon as it becomes
        // initialized.
        market = api
        api.marketConnect(listener)
    }

    fun onPurchaseFinish(result: ResultAPI, receipt: IAPV4.IAPV4Receipt?, listener: IAPV4.IAPV4PurchaseListener) {
        LoggerImpl.i("[HiveIAP] onPurchaseFinish $result")
        main.post { listener.onIAPV4Purchase(result, receipt) }
    }

    fun onRestoreFinish(result: ResultAPI, receipts: List<IAPV4.IAPV4Receipt>?, listener: IAPV4.IAPV4RestoreListener) {
        LoggerImpl.i("[HiveIAP] onRestoreFinish $result ${receipts?.size ?: 0}")
        // The listener gets its own ArrayList, built when the post runs on the main thread.
        main.post { listener.onIAPV4Restore(result, receipts?.let { ArrayList(it) }) }
    }

    fun onTransactionFinish(result: ResultAPI, marketPid: String, receipt: IAPV4.IAPV4Receipt?, listener: IAPV4.IAPV4TransactionFinishListener) {
        LoggerImpl.i("[HiveIAP] onTransactionFinish $marketPid $result")
        main.post { listener.onIAPV4TransactionFinish(result, marketPid) }
    }
}
