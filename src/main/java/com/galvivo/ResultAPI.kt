/*
 * Carries a numeric code, an errorCode enum and a message; success is judged by the numeric code
 * alone.
 */
package com.galvivo

/** Result handed to the modules' listeners: a public code, a detailed [Code] and a message. */
class ResultAPI(val code: Int = 0, val errorCode: Code = Code.Success, message: String? = null) {
    enum class Code {
        Success,
        AuthV4NeedSignIn,
        AuthV4ServerResponseError,
        DataStoreNotInitialized,
        DataStoreNeedSignIn,
        DataStoreDisabled,
        DataStoreNotExistPublicKey,
        DataStoreInvalidParam,
        DataStoreResponseFail,
        IAPV4CancelPayment,
        IAPV4EmptyParamMarketPID,
        IAPV4FailMarketConnect,
        IAPV4FailPayment,
        IAPV4FailToRestore,
        IAPV4InProgressPurchasing,
        IAPV4InProgressRestoring,
        IAPV4NeedRestore,
        IAPV4NothingToRestore,
        IAPV4OneStoreError,
        IAPV4OneStoreFinishFail,
        IAPV4OneStoreProductNotExist,
        RealNameVerification
    }

    /**
     * A null message falls back to the enum name: ResultAPI(3, Code.IAPV4FailPayment) gets
     * "IAPV4FailPayment".
     */
    val message: String = message ?: errorCode.name

    /**
     * Ignores errorCode: ResultAPI(code = 3) keeps errorCode Success but is not a success, and
     * ResultAPI(0, Code.IAPV4FailPayment) counts as one.
     */
    val isSuccess: Boolean
        get() = code == 0

    override fun toString(): String = "ResultAPI(code=$code, errorCode=$errorCode, message=$message)"
}
