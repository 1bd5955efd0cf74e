package com.galvivo.authv4.devicemanagement.ui.model

import java.util.Date

/** One device signed in to the account, as the server's DeviceGet lists it. */
data class DeviceInfo(val seq: String, val name: String, val lastLoginDate: Date)
