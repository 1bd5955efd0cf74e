/*
 * Runs DataStore calls against a local GameServer. setUp points the configuration at it, clears
 * cached metadata and signs in as vid 1001. The await helper turns each listener callback into a
 * return value by idling the main looper until an answer arrives. Tests cover a set-then-get round
 * trip, whole-user and per-key reads, the order in which parameter checks fail, and on which
 * thread a blank-key failure is reported.
 */
package com.galvivo.datastore

import android.os.Looper
import com.galvivo.DataStore
import com.galvivo.ResultAPI
import com.galvivo.base.HiveInitializer
import com.galvivo.core.Configuration
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.standalone.HiveLifecycle
import gameserver.GameServer
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    /**
     * Each test instance gets a new server, which tearDown stops; checkParamsFailuresInOrder also
     * edits the metadata it serves.
     */
    private val server = GameServer().start()

    @Before
    fun setUp() {
        HiveCoreInitializer().create(RuntimeEnvironment.getApplication())
        HiveInitializer().create(RuntimeEnvironment.getApplication())
        Configuration.serverUrl = server.url()
        Configuration.metaData = null
        HiveLifecycle.account = HiveLifecycle.HiveAccount(vid = "1001")
    }

    @After
    fun tearDown() = server.stop()

    /** Runs [call] and loops the main thread until its listener answers. */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        val answer = AtomicReference<T>()
        call { answer.set(it) }
        val end = System.currentTimeMillis() + 10_000
        // After ten seconds with no answer the loop ends and null is returned, so the caller's
        // assertion fails on that null.
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return answer.get()
    }

    /**
     * Wraps the listener interface so a test can call set as if it were synchronous.
     */
    private fun set(key: String?, value: String?): ResultAPI = await { done ->
        DataStore.set(key, value, object : DataStore.DataStoreSetListener {
            override fun onDataStoreSet(result: ResultAPI) = done(result)
        })
    }

    /**
     * Returns the result and the value together as a pair.
     */
    private fun get(key: String?): Pair<ResultAPI, String> = await { done ->
        DataStore.get(key, object : DataStore.DataStoreGetListener {
            override fun onDataStoreGet(result: ResultAPI, value: String) = done(result to value)
        })
    }

    @Test
    fun setThenGet() {
        assertTrue(set("level", "7").isSuccess)
        val (result, value) = get("level")
        assertTrue(result.isSuccess)
        assertEquals("7", value)
    }

    @Test
    fun myDataAndUsersDataSkipNonNumericUserKey() {
        set("level", "7")
        // The level 9 set under the non-numeric vid abc must not show up in getUsersData, which
        // keys results by a numeric user id.
        HiveLifecycle.account = HiveLifecycle.HiveAccount(vid = "abc")
        set("level", "9")
        HiveLifecycle.account = HiveLifecycle.HiveAccount(vid = "1001")
        val map = mapOf("coins" to "30", "name" to "kim")
        // DataStoreImpl.set takes a whole map for the signed-in user, and getMyData later returns
        // both entries.
        assertTrue(await<ResultAPI> { done -> DataStoreImpl.set(map, object : DataStore.DataStoreSetListener {
            override fun onDataStoreSet(result: ResultAPI) = done(result)
        }) }.isSuccess)

        val myData = await<Map<String, String>> { done ->
            DataStore.getMyData(object : DataStore.DataStoreMyDataListener {
                override fun onDataStoreGetMyData(result: ResultAPI, data: Map<String, String>) = done(data)
            })
        }
        // getMyData returns this user's level 7 together with both map entries.
        assertEquals(mapOf("level" to "7", "coins" to "30", "name" to "kim"), myData)

        val users = await<Map<Long, String>> { done ->
            DataStore.getUsersData("level", object : DataStore.DataStoreUsersDataListener {
                override fun onDataStoreGetUsersData(result: ResultAPI, key: String?, data: Map<Long, String>) = done(data)
            })
        }
        // Only user 1001 appears; the level stored under abc is left out.
        assertEquals(mapOf(1001L to "7"), users)

        // With the server stopped, the same call must return a failed result.
        server.stop()
        val failed = await<ResultAPI> { done ->
            DataStore.getMyData(object : DataStore.DataStoreMyDataListener {
                override fun onDataStoreGetMyData(result: ResultAPI, data: Map<String, String>) = done(result)
            })
        }
        assertFalse(failed.isSuccess)
    }

    @Test
    fun checkParamsFailuresInOrder() {
        // The served metadata disables the data store and blanks its key, so later steps can reach
        // those failures.
        server.metaData.put("data_store", false).put("data_store_key", "")
        // Each step fixes one condition to reach the next check: not set up, then no signed-in
        // account, then disabled, then no public key.
        HiveLifecycle.isSdkSetup = false
        HiveLifecycle.account = HiveLifecycle.HiveAccount()
        assertEquals(ResultAPI.Code.DataStoreNotInitialized, get("level").first.errorCode)
        HiveLifecycle.isSdkSetup = true
        assertEquals(ResultAPI.Code.DataStoreNeedSignIn, get("level").first.errorCode)
        HiveLifecycle.account = HiveLifecycle.HiveAccount(vid = "1001")
        assertEquals(ResultAPI.Code.DataStoreDisabled, set("level", "1").errorCode)
        // Clearing the cached metadata forces a fresh fetch, so the re-enabled flag is seen; the
        // key is still blank, which gives code -13.
        Configuration.metaData = null
        server.metaData.put("data_store", true)
        val noKey = get("level").first
        assertEquals(-13, noKey.code)
        assertEquals(ResultAPI.Code.DataStoreNotExistPublicKey, noKey.errorCode)
    }

    @Test
    fun blankKeyOnCallersThreadForSetAndMainThreadForGet() {
        val setThread = AtomicReference<Thread>()
        val setResult = AtomicReference<ResultAPI>()
        // set with a blank key answers on the calling thread before it returns, so after join the
        // listener's thread is the caller.
        val caller = thread {
            DataStore.set(" ", "v", object : DataStore.DataStoreSetListener {
                override fun onDataStoreSet(result: ResultAPI) {
                    setThread.set(Thread.currentThread())
                    setResult.set(result)
                }
            })
        }
        caller.join()
        assertSame(caller, setThread.get())
        assertEquals(ResultAPI.Code.DataStoreInvalidParam, setResult.get().errorCode)

        val getThread = AtomicReference<Thread>()
        // get with an empty key answers on the main thread instead, so await must idle the looper
        // for the callback to run.
        val result = await<ResultAPI> { done ->
            thread {
                DataStore.get("", object : DataStore.DataStoreGetListener {
                    override fun onDataStoreGet(result: ResultAPI, value: String) {
                        getThread.set(Thread.currentThread())
                        done(result)
                    }
                })
            }
        }
        assertEquals(ResultAPI.Code.DataStoreInvalidParam, result.errorCode)
        assertSame(Looper.getMainLooper().thread, getThread.get())
    }
}
