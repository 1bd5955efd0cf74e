/*
 * Drives IAPV4 purchases through the ONE store market module. PurchaseClient.setPaying decides
 * whether a purchase is paid or cancelled. setUp initializes the OneStore component through
 * androidx.startup, builds an activity and connects to the market, and fails the test if the
 * connection fails. Every call reports through a listener, so await idles the main looper until
 * the answer comes. Purchase tests load the product or subscription list first.
 */
package com.galvivo.iapv4

import android.app.Activity
import android.os.Looper
import androidx.startup.AppInitializer
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseClient
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.iapv4.market.onestore.OneStoreHelper
import com.galvivo.iapv4.market.onestore.OneStoreInitializer
import com.galvivo.iapv4.market.onestore.OneStoreReceipt
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OneStoreTest {
    /** Runs [call] and loops the main thread until its listener answers. */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        val answer = AtomicReference<T>()
        call { answer.set(it) }
        val end = System.currentTimeMillis() + 10_000
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return answer.get()
    }

    @Before
    fun setUp() {
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(OneStoreInitializer::class.java)
        Robolectric.buildActivity(Activity::class.java).setup()
        val connected = await<ResultAPI> { done -> IAPV4.marketConnect { result, _ -> done(result) } }
        // The connection result's text becomes the failure message.
        assertTrue(connected.toString(), connected.isSuccess)
    }

    /**
     * Buys pid with the payload "payload" and returns the result with its receipt, which may be
     * null.
     */
    private fun purchase(pid: String) = await<Pair<ResultAPI, IAPV4.IAPV4Receipt?>> { done ->
        IAPV4.purchase(pid, "payload") { result, receipt -> done(result to receipt) }
    }

    private fun finish(pid: String) = await<ResultAPI> { done -> IAPV4.transactionFinish(pid) { result, _ -> done(result) } }

    @Test
    fun connectThenListProducts() {
        val products = await<List<IAPV4.IAPV4Product>> { done -> IAPV4.getProductInfo { _, list, _ -> done(list!!) } }
        // The ids are sorted, so the order the store returns them in does not matter.
        assertEquals(listOf("onestore_gem_100", "onestore_gem_500"), products.map { it.marketPid }.sorted())
    }

    @Test
    fun unpaidPurchaseIsCancelledAndASecondPurchaseMeanwhileIsRefused() {
        await<Any> { done -> IAPV4.getProductInfo { _, list, _ -> done(list!!) } }
        var second: ResultAPI? = null
        // The second purchase is made while the first is still open and is refused with -3,
        // IAPV4InProgressPurchasing. The first purchase, never paid, ends with -6,
        // IAPV4CancelPayment.
        val cancelled = await<ResultAPI> { done ->
            IAPV4.purchase("onestore_gem_100", null) { result, _ -> done(result) }
            IAPV4.purchase("onestore_gem_500", null) { result, _ -> second = result }
        }
        assertEquals(-3, second!!.code)
        assertEquals(ResultAPI.Code.IAPV4InProgressPurchasing, second!!.errorCode)
        assertEquals(-6, cancelled.code)
        assertEquals(ResultAPI.Code.IAPV4CancelPayment, cancelled.errorCode)
    }

    @Test
    fun paidPurchaseGivesAReceiptThatFinishConsumesOnce() {
        await<Any> { done -> IAPV4.getProductInfo { _, list, _ -> done(list!!) } }
        // setPaying(true) lets the purchase complete; the finally block turns it off again even
        // when the purchase throws.
        PurchaseClient.setPaying(true)
        val (paid, receipt) = try { purchase("onestore_gem_100") } finally { PurchaseClient.setPaying(false) }
        assertTrue(paid.toString(), paid.isSuccess)
        // The receipt carries the product id and the payload that was passed to purchase.
        assertEquals("onestore_gem_100", (receipt as OneStoreReceipt).purchaseData.productId)
        assertEquals("payload", receipt.iapPayload)
        // Buying the same product again before finishing it fails with code -10.
        assertEquals(-10, purchase("onestore_gem_100").first.code)
        assertTrue(finish("onestore_gem_100").isSuccess)
        // The first finish consumes the item; finishing it again fails with 10,
        // IAPV4OneStoreFinishFail.
        val again = finish("onestore_gem_100")
        assertEquals(10, again.code)
        assertEquals(ResultAPI.Code.IAPV4OneStoreFinishFail, again.errorCode)
    }

    @Test
    fun secondSubscriptionPurchaseMeanwhileIsRefused() {
        await<Any> { done -> IAPV4.getSubscriptionProductInfo { _, list, _ -> done(list!!) } }
        var second: ResultAPI? = null
        await<ResultAPI> { done ->
            IAPV4.purchaseSubscription(IAPV4.IAPV4PurchaseParam("onestore_pass_month", "sub")) { result, _ -> done(result) }
            // A second subscription purchase for the same product, made while the first is
            // running, is refused.
            IAPV4.purchaseSubscription(IAPV4.IAPV4PurchaseParam("onestore_pass_month", "sub")) { result, _ -> second = result }
        }
        assertEquals(ResultAPI.Code.IAPV4InProgressPurchasing, second!!.errorCode)
    }

    @Test
    fun paidSubscriptionIsRestored() {
        await<Any> { done -> IAPV4.getSubscriptionProductInfo { _, list, _ -> done(list!!) } }
        PurchaseClient.setPaying(true)
        val paid = try {
            await<ResultAPI> { done -> IAPV4.purchaseSubscription(IAPV4.IAPV4PurchaseParam("onestore_pass_month", "sub")) { result, _ -> done(result) } }
        } finally { PurchaseClient.setPaying(false) }
        assertTrue(paid.toString(), paid.isSuccess)
        // restoreSubscription lists the paid subscription by its market pid.
        val restored = await<List<IAPV4.IAPV4Receipt>> { done -> IAPV4.restoreSubscription { _, receipts -> done(receipts!!) } }
        assertEquals(listOf("onestore_pass_month"), restored.map { it.product.marketPid })
    }

    @Test
    fun consumeReportsTheStoresQueryErrorRatherThanAMissingItem() {
        // The helper is built directly, with an activity that is never started, the key "key" and
        // an empty listener.
        val helper = OneStoreHelper(Robolectric.buildActivity(Activity::class.java).get(), "key") {}
        // The helper believes it is connected while its store client is not, so the query fails.
        helper.isConnected = true
        // Runs on the IO dispatcher and takes the first element of the returned pair; code 2 comes
        // from the failed query.
        val result = await<IapResult> { done -> CoroutineScope(Dispatchers.IO).launch { done(helper.awaitConsumePurchase("onestore_gem_100").first) } }
        assertEquals(2, result.responseCode)
    }

    @Test
    fun restoreWithNothingOwned() {
        // With nothing owned, restore reports code 10, IAPV4NothingToRestore.
        val result = await<ResultAPI> { done -> IAPV4.restore { result, _ -> done(result) } }
        assertEquals(10, result.code)
        assertEquals(ResultAPI.Code.IAPV4NothingToRestore, result.errorCode)
    }
}
