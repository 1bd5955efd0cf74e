/*
 * Identifies this device to the server and reports the account's registered devices against an
 * allowed count. A stable key is built once per process from a persisted random id and the
 * platform build fingerprint, and verifyKey accepts either form of key that getDeviceKey can
 * produce. checkDevice and show both go through innerCheckDevice, which sends a DeviceGet request
 * on an IO coroutine and answers on the main thread. show then starts the C1_DeviceManagementInfo
 * flow when devices come back. Game metadata supplies the allowed count and an on/off flag, and
 * shared properties remember that flag and which ids finished the subscription guide.
 */
package com.galvivo.authv4.devicemanagement

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.galvivo.Logger
import com.galvivo.ResultAPI
import com.galvivo.authv4.devicemanagement.serviceflow.C1_DeviceManagementInfo
import com.galvivo.authv4.devicemanagement.ui.model.DeviceInfo
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.core.Configuration
import com.galvivo.core.Crypto
import com.galvivo.core.HiveKeys
import com.galvivo.core.PropertyManager
import com.galvivo.core.StringUtil
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.authv4.DeviceManagement as IDeviceManagement
import com.galvivo.protocol.Protocol
import com.galvivo.protocol.authv4.DeviceGet
import com.galvivo.standalone.HiveLifecycle
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DeviceManagement : IDeviceManagement {

    private const val DEVICE_MGT_FLAG = "authv4.device_mgt_flag"
    private const val DEVICE_MGT_APP_VERSION = "authv4.device_mgt_app_version"
    private const val DEVICE_MGT_SUBSCRIPTION_GUIDE_DONE = "authv4.device_mgt_subscription_guide_done"

    internal var mySeq: String? = null

    /**
     * Computed on first access and cached for the life of the process, so removeKey only changes
     * the key that a later process derives.
     */
    val key: String by lazy { getDeviceKey() }

    /**
     * Builds a 64-character hex key. Bytes 0–15 are the first half of SHA-256 of
     * Build.FINGERPRINT, and bytes 16–31 are the second half of SHA-256 of the stored random UUID.
     * If that block throws, it falls back to the hex SHA-256 of the analytics id, and to an empty
     * string if that is null too.
     */
    private fun getDeviceKey(): String {
        Logger.i("[DeviceManagement] getDeviceKey")
        val result = runCatching {
            val propertyManager = PropertyManager.getInstance("hivedevicemgt.dat")

            var keyStr = propertyManager.get("key") ?: ""
            // The UUID is created once and written to hivedevicemgt.dat, so the second half of the
            // key stays the same across launches until removeKey deletes it.
            if (keyStr.isBlank()) {
                keyStr = UUID.randomUUID().toString()
                propertyManager.set("key", keyStr)
                propertyManager.write()
            }

            val fingerPrint = ByteArray(32)

            val fp = Crypto.sha256(Build.FINGERPRINT.toByteArray())

            fp?.copyInto(fingerPrint, endIndex = 16)

            val uuid = Crypto.sha256(keyStr.toByteArray())

            uuid?.copyInto(fingerPrint, destinationOffset = 16, startIndex = 16, endIndex = 32)

            StringUtil.toHexString(fingerPrint)
        }
        result.exceptionOrNull()?.let { Logger.e("[DeviceManagement] getDeviceKey exception: $it") }

        val firstValue = result.getOrNull()
        Logger.d("[DeviceManagement] getDeviceKey: $firstValue")

        val value = firstValue ?: Crypto.sha256(Configuration.getAnalyticsId().toByteArray())?.let { StringUtil.toHexString(it) }.also { Logger.d("[DeviceManagement] getDeviceKey 2nd: $it") } ?: kotlin.run {
            Logger.w("[DeviceManagement] getDeviceKey 3rd: ")
            null
        }

        return value ?: ""
    }

    /**
     * Returns the allowed device count from the metadata key device_mgt_count. It uses 1 when
     * metadata is missing or the value is absent, "null", blank or not an integer; for example,
     * "3" gives 3 and "three" gives 1.
     */
    internal fun getMgtCount(): Int {
        val metaData = Configuration.getMetaData() ?: return 1

        val optStr = metaData.opt("device_mgt_count")
            ?.toString()
            ?.takeUnless { it == "null" }
            ?: ""
        return when (optStr.isNotBlank()) {
            true -> optStr.toIntOrNull() ?: 1
            false -> 1
        }
    }

    /**
     * Maps the metadata flag to true, false or null. A true value is also saved as "1", so later
     * calls without a recognised metadata value still return true. Any text other than the listed
     * true or false forms returns true only if that saved "1" exists, and null otherwise.
     */
    internal fun getMgtFlag(): Boolean? {
        val metaData = Configuration.getMetaData()

        val optStr = metaData?.opt("device_mgt_flag")
            ?.toString()
            ?.takeUnless { it == "null" }
            ?: ""

        val property = Property.INSTANCE
        val recentFlag = property.getValue(DEVICE_MGT_FLAG)
        Logger.d("[DeviceManagement] getMgtFlag: $optStr, recent: $recentFlag")

        return when (optStr) {
            "TRUE", "true", "1" -> {
                property.setValue(DEVICE_MGT_FLAG, "1")
                property.writeProperties()
                true
            }

            "FALSE", "false", "0" -> false
            else -> {
                if (recentFlag == "1") {
                    true
                }
                else {
                    null
                }
            }
        }
    }

    internal fun innerCheckDevice(
        activity: Activity,
        account: HiveLifecycle.HiveAccount?,
        isShowApi: Boolean,
        disableSubscriptionGuide: Boolean,
        phoneCode: String? = null,
        phoneNumber: String? = null,
        signature: String? = null,
        listener: ((ResultAPI, DeviceGet.DeviceGetResponse?, List<DeviceInfo>?, Int) -> Unit),
    ) {
        Logger.i("[DeviceManagement] CheckDevice $account\nsignature: $signature")
        // When the account lacks a vid or session, the listener is called at once on the caller's
        // thread with AuthV4NeedSignIn and a count of 1, and no request is sent.
        if (account?.vid == null || account.vidSession == null) {
            listener(ResultAPI(-1, ResultAPI.Code.AuthV4NeedSignIn), null, null, 1)
            return
        }
        // Network work runs on an IO coroutine, and the result reaches the listener later on the
        // main thread.
        CoroutineScope(Dispatchers.IO).launch {
            innerCheckDeviceCoroutine(account, activity, signature, disableSubscriptionGuide, isShowApi, phoneCode, phoneNumber, listener)
        }
    }

    /**
     * Asks the server for the account's devices (registering this device's key) and answers on the
     * main thread with the list and the allowed device count.
     */
    private fun innerCheckDeviceCoroutine(
        account: HiveLifecycle.HiveAccount,
        activity: Activity,
        signature: String?,
        disableSubscriptionGuide: Boolean,
        isShowApi: Boolean,
        phoneCode: String?,
        phoneNumber: String?,
        listener: ((ResultAPI, DeviceGet.DeviceGetResponse?, List<DeviceInfo>?, Int) -> Unit),
    ) {
        Logger.d("[DeviceManagement] innerCheckDeviceCoroutine show: $isShowApi, disableSubscriptionGuide: $disableSubscriptionGuide, ${activity.localClassName}")
        val p = Protocol<DeviceGet>()
        account.vidSession?.let { p.setHeader(HiveKeys.KEY_Authorization, it) }
        account.oauthToken?.let { p.setOauthToken(it) }
        p.setParam(HiveKeys.KEY_appid, Configuration.appId)
        p.setParam(HiveKeys.KEY_did, account.did)
        p.setParam(HiveKeys.KEY_player_id, account.vid)
        p.setParam(HiveKeys.KEY_device_key, key)
        p.setParam(HiveKeys.KEY_device_name, Build.MODEL)
        p.setParam(HiveKeys.KEY_phone_code, phoneCode)
        p.setParam(HiveKeys.KEY_phone_number, phoneNumber)
        p.setParam(HiveKeys.KEY_signature, signature)
        // send blocks this IO thread until the server answers.
        val response = p.send().response
        // getMgtCount reads the cached game metadata; fetch it if no call has yet.
        ConfigurationImpl.loadMetaData()
        // The list is built even on failure but passed on only on success. A missing last_login
        // gives 0, which is the epoch.
        val devices = response.deviceList.map { DeviceInfo(it.optString("seq"), it.optString("device_name"), Date(it.optLong("last_login"))) }
        Handler(Looper.getMainLooper()).post {
            if (response.isSuccess) {
                // mySeq is set before the listener runs so callbacks can read it; a failed
                // response leaves the previous value in place.
                mySeq = response.mySeq
                listener(ResultAPI(), response, devices, getMgtCount())
            } else {
                // A failure still reports the allowed count, while the response and list are null.
                listener(ResultAPI(-1, ResultAPI.Code.AuthV4ServerResponseError, response.resultMsg), null, null, getMgtCount())
            }
        }
    }

    /**
     * Returns true only when id is an exact entry of the stored list. For example, "a1,b2," splits
     * into "a1", "b2" and an empty string, so "a1" matches but "a" does not. Blank ids always give
     * false.
     */
    internal fun isSubscriptionGuideDoneUser(id: String?): Boolean {
        if (id.isNullOrBlank()) {
            return false
        }

        // Stored as a comma-terminated list of ids
        return Property.INSTANCE.getValue(DEVICE_MGT_SUBSCRIPTION_GUIDE_DONE)
            ?.takeIf { it.isNotBlank() }
            ?.split(',')
            ?.contains(id) ?: false
    }

    internal fun joinSubscriptionGuideDoneUser(id: String?) {
        if (id.isNullOrBlank()) {
            return
        }

        if(this.isSubscriptionGuideDoneUser(id).not()) {
            val property = Property.INSTANCE
            // Appends "id," to the existing text, so entries stay comma-terminated as
            // isSubscriptionGuideDoneUser expects. The check above keeps an id from being added
            // twice, and the app version is recorded alongside.
            val value = StringBuilder(property.getValue(DEVICE_MGT_SUBSCRIPTION_GUIDE_DONE) ?: "").append(id).append(',').toString()
            property.setValue(DEVICE_MGT_SUBSCRIPTION_GUIDE_DONE, value)
            property.setValue(DEVICE_MGT_APP_VERSION, Android.getAppVersion())
            property.writeProperties()
        }
    }

    /**
     * Deletes the stored UUID, so the next getDeviceKey in a fresh process creates a new one.
     */
    internal fun removeKey() {
        Logger.e("[DeviceManagement] removeKey")
        val propertyManager = PropertyManager.getInstance("hivedevicemgt.dat")
        propertyManager.remove("key")
        propertyManager.write()
    }

    /**
     * Accepts a key if it contains the hex of the first 16 bytes of SHA-256 of Build.FINGERPRINT,
     * which is the 32-character prefix getDeviceKey writes. It also accepts a key equal to the
     * analytics-id fallback that getDeviceKey uses. Any exception yields false.
     */
    internal fun verifyKey(oldKey: String?): Boolean {
        return try {
            val fingerPrint = ByteArray(16)

            val fp = Crypto.sha256(Build.FINGERPRINT.toByteArray())

            fp?.copyInto(fingerPrint, endIndex = 16)

            val srcStr = StringUtil.toHexString(fingerPrint) ?: " "
            Logger.d("[DeviceManagement] verifyKey srcStr: $srcStr")
            Logger.d("[DeviceManagement] verifyKey oldKey: $oldKey")
            if (oldKey?.contains(srcStr) == true) {
                Logger.d("[DeviceManagement] verifyKey true")
                true
            } else {
                val hive21AnalyticStr = Crypto.sha256(Configuration.getAnalyticsId().toByteArray())?.let { StringUtil.toHexString(it) }
                (oldKey == hive21AnalyticStr).also {
                    Logger.d("[DeviceManagement] verifyKey $it")
                }
            }
        } catch (e: Throwable) {
            Logger.e("[DeviceManagement] verifyKey exception: $e")
            false
        }
    }

    /**
     * Public entry point that discards the response, device list and count, and passes on only the
     * ResultAPI.
     */
    override fun checkDevice(activity: Activity, account: HiveLifecycle.HiveAccount?, disableSubscriptionGuide: Boolean, phoneCode: String?, phoneNumber: String?, signature: String?, listener: (ResultAPI) -> Unit) {
        innerCheckDevice(
            activity = activity,
            account = account,
            isShowApi = false,
            disableSubscriptionGuide = disableSubscriptionGuide,
            phoneCode = phoneCode,
            phoneNumber = phoneNumber,
            signature = signature,
        ) { resultApi, _, _, _ -> listener(resultApi) }
    }

    /**
     * The pattern comes from a string resource; if SimpleDateFormat rejects it, MM-dd-yyyy is used
     * instead, both formatted with Locale.US.
     */
    internal fun getHiveLocaleDateFormat(context: Context): DateFormat {
        val dateFormatString = context.getString(R.string.hive_device_management_153_2)
        return runCatching { SimpleDateFormat(dateFormatString, Locale.US) }.getOrNull() ?: SimpleDateFormat("MM-dd-yyyy", Locale.US)
    }

    override fun getHiveModuleName(): String {
        return super.getHiveModuleName()
    }

    override fun getVersionInfo(): Map<String, String> {
        return hashMapOf(ModuleCheckName.hive_Authv4_Device_Management to "25.8.0")
    }

    internal fun hideCustomerSupport(): Boolean {
        // Locale.US keeps the uppercase conversion independent of the device language, so the
        // comparison with "CN" ignores case.
        return Configuration.getHiveCountry().uppercase(Locale.US) == "CN"
    }

    override fun show(activity: Activity, account: HiveLifecycle.HiveAccount, disableSubscriptionGuide: Boolean, listener: (ResultAPI) -> Unit) {
        Logger.i("[DeviceManagement] show $account")
        this.innerCheckDevice(
            activity = activity,
            account = account,
            isShowApi = true,
            disableSubscriptionGuide = disableSubscriptionGuide,
        ) { resultApi, deviceGetResponse, deviceGetList, reCheckCount ->
            if (resultApi.isSuccess && deviceGetResponse != null && deviceGetList != null && deviceGetList.isNotEmpty()) {
                Logger.d("[DeviceManagement] show c1 deviceManagementInfo flow")
                C1_DeviceManagementInfo(activity, account, deviceGetResponse.phoneCode, deviceGetResponse.phoneNumber, deviceGetList, reCheckCount) { _, _ ->
                    listener(ResultAPI())
                }.start()
            } else {
                listener(resultApi)
            }
        }
    }

}
