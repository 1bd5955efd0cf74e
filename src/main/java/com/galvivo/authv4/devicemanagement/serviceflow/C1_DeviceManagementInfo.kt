/*
 * Shows the account's devices, its ID, the registered phone and how many devices it uses out of
 * the allowed count, then reports to the listener when the screen goes away. start hands this
 * object to HiveUiActivity as its lifecycle handler, so onCreate and onDestroy run on the launched
 * activity. onCreate builds one text row per device, and the close button finishes that activity.
 * The activity's destroy is the only place the listener is called.
 */
package com.galvivo.authv4.devicemanagement.serviceflow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.galvivo.ResultAPI
import com.galvivo.authv4.devicemanagement.DeviceManagement
import com.galvivo.authv4.devicemanagement.R
import com.galvivo.authv4.devicemanagement.ui.model.DeviceInfo
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.effect.setTouchEffect

/**
 * The device-management screen: the account's devices (this one marked) with their last sign-in
 * dates, the registered phone and the allowed count. Leaving it reports to the listener.
 */
class C1_DeviceManagementInfo(
    private val activity: Activity,
    private val account: HiveLifecycle.HiveAccount,
    private val phoneCode: String?,
    private val phoneNumber: String?,
    private val deviceList: List<DeviceInfo>,
    private val reCheckCount: Int,
    private val listener: (Boolean, ResultAPI) -> Unit,
) : OnActivityLifecycle() {

    fun start() {
        HiveUiActivity.launch(activity, Intent(), this)
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        activity.setContentView(R.layout.hive_device_management_info)
        val dateFormat = DeviceManagement.getHiveLocaleDateFormat(activity)
        val list = activity.findViewById<LinearLayout>(R.id.hive_device_management_list)!!
        deviceList.forEach { device ->
            val mine = if (device.seq == DeviceManagement.mySeq) " *" else ""
            list.addView(TextView(activity).apply { text = "${device.name}$mine  ${dateFormat.format(device.lastLoginDate)}" })
        }
        // The count is the number of listed devices over reCheckCount: two devices with a limit of
        // 3 show "2/3". The phone part is left out when phoneNumber is null or blank.
        activity.findViewById<TextView>(R.id.hive_device_management_phone)!!.text =
            if (phoneNumber.isNullOrBlank()) "${account.vid}  ${deviceList.size}/$reCheckCount" else "${account.vid}  +$phoneCode $phoneNumber  ${deviceList.size}/$reCheckCount"
        activity.findViewById<TextView>(R.id.hive_device_management_close)?.setTouchEffect { activity.finish() }
    }

    override fun onDestroy(activity: Activity) {
        // The report is skipped when the activity is only being recreated, such as on rotation.
        // Only a real close tells the listener the screen was left.
        if (!isRecreated()) listener(true, ResultAPI())
    }
}
