/*
 * Module under the fixed name "RealNameVerification" that verifies a signed-in account from an
 * activity and reports one ResultAPI.
 */
package com.galvivo.module.interfaces.authv4

import android.app.Activity
import com.galvivo.ResultAPI
import com.galvivo.module.HiveModule
import com.galvivo.standalone.HiveLifecycle

interface RealNameVerification : HiveModule {
    override fun getHiveModuleName(): String = "RealNameVerification"

    fun verify(activity: Activity, account: HiveLifecycle.HiveAccount, listener: (result: ResultAPI) -> Unit)
}
