/*
 * Device management module under the fixed name "DeviceManagement": checkDevice takes a possibly
 * null account plus optional phone and signature values, show needs an account, and both report
 * through a result callback.
 */
package com.galvivo.module.interfaces.authv4

import android.app.Activity
import com.galvivo.ResultAPI
import com.galvivo.module.HiveModule
import com.galvivo.standalone.HiveLifecycle

interface DeviceManagement : HiveModule {
    override fun getHiveModuleName(): String = "DeviceManagement"

    fun checkDevice(activity: Activity, account: HiveLifecycle.HiveAccount?, disableSubscriptionGuide: Boolean, phoneCode: String?, phoneNumber: String?, signature: String?, listener: (ResultAPI) -> Unit)

    fun show(activity: Activity, account: HiveLifecycle.HiveAccount, disableSubscriptionGuide: Boolean, listener: (ResultAPI) -> Unit)
}
