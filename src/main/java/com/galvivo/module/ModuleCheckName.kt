/*
 * String constants naming the modules and their underlying SDKs in version reports; each value is
 * used exactly as written, so changing one changes the name under which that version shows.
 */
package com.galvivo.module

/** Names under which the modules report their versions. */
object ModuleCheckName {
    const val hive_Datastore = "Hive_Datastore"
    const val hive_Iapv4_Onestore = "Hive_IAPv4_Onestore"
    const val onestorecrop_Sdk = "Onestorecorp_SDK"
    const val Hive_Authv4_Apple_Signin = "Hive_AuthV4_Apple_SignIn"
    const val Hive_Authv4_Real_Name_Verification = "Hive_AuthV4_Real_Name_Verification"
    const val hive_Authv4_Device_Management = "Hive_AuthV4_Device_Management"
    const val hive_Analytics_Firebase = "Hive_Analytics_Firebase"
    const val firebase_Analytics = "Firebase_Analytics"
    const val hive_Analytics_Singular = "Hive_Analytics_Singular"
    const val singular_Sdk = "Singular_SDK"
}
