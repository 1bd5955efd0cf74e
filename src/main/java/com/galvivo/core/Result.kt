/*
 * Pairs a status Code with a message; a call counts as successful when the code's value is
 * non-negative, which among the listed codes holds only for Success.
 */
package com.galvivo.core

data class Result(var code: Code = Code.Success) {
    enum class Code(val value: Int) {
        Success(0),
        Failed(-100),
        InvalidParameters(-101),
        DecryptionFailed(-102),
        // 请求被取消了
        Canceled(-200),
        // 超时了
        Timeout(-300),
        // 网络未连接
        NotConnected(-400),
        // 未知
        Unknown(-9999)
    }

    /**
     * Because it is outside the primary constructor, message is ignored by the data-class equals,
     * hashCode and copy.
     */
    var message: String = code.name

    /**
     * A null or blank message falls back to the code name, so (Timeout, " ") gives "Timeout".
     */
    constructor(code:Code, message: String?): this(code) {
        var finalMessage: String? = message
        this.message = if (finalMessage?.isBlank() == true) {
            finalMessage = null
            finalMessage ?: code.name
        } else {
            finalMessage ?: code.name
        }
    }

    fun isFailure(): Boolean {
        return !isSuccess()
    }

    fun isSuccess(): Boolean {
        return code.value >= 0
    }

    override fun toString(): String {
        return "Result(code=$code, message=$message)"
    }
}
