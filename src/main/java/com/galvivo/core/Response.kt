/*
 * Carries the outcome of a request: status code, headers, optional raw content, the originating
 * Request and a Result that decides success. Timing and session fields sit outside the primary
 * constructor, so the copy constructor sets them explicitly and shares the header map and content
 * array by reference. The first assignment to logContent writes the whole response to
 * Logger.coreLog when the request allows network logging.
 */
package com.galvivo.core

import org.json.JSONObject

open class Response(
    var httpStatusCode: Int = 0,
    var header: MutableMap<String, String> = mutableMapOf(),
    var content: ByteArray? = null,
    var request: Request,
    var result:Result) {
    // 网络的一些信息
    // 网络接通了的耗时
    var connectLatency: Long = -1
    // 网络传输耗时
    var transportLatency: Long = -1
    // 网络处理耗时
    var responseLatency: Long = -1
    // 网络类型
    var networkType: String = "unknown"
    // session guid
    var sessionGuid: String = ""
    // session index
    var sessionIndex: Int = 0

    constructor(response: Response) : this(
        response.httpStatusCode,
        response.header,
        response.content,
        response.request,
        response.result
    ) {
        connectLatency = response.connectLatency
        transportLatency = response.transportLatency
        responseLatency = response.responseLatency
        networkType = response.networkType
        sessionGuid = response.sessionGuid
        sessionIndex = response.sessionIndex
    }

    /**
     * The copy constructor does not carry this over, so a copied response logs again on its own
     * first assignment.
     */
    private var isPrintedLogContent = false

    // Falls back to a pretty-printed (or raw) content when no log text was set
    var logContent: String? = null
        get() {
            // With no text set, content is pretty-printed as a JSON object or returned raw; null
            // content yields null, which toString prints as "null".
            return if (field.isNullOrBlank()) {
                content?.let {
                    try {
                        JSONObject(String(it)).toString(4)
                    } catch (e: Exception) {
                        String(it)
                    }
                }
            } else {
                field
            }
        }
        set(value) {
            // The field is stored before logging because $this reads logContent, so the log shows
            // the new value; later assignments only replace the text.
            field = value
            if (!isPrintedLogContent) {
                if (request.printNetworkLog) {
                    Logger.coreLog("Network [${request.hashCode()}] network response. $this")
                }
                isPrintedLogContent = true
            }
        }

    open fun isFailure(): Boolean {
        return !isSuccess()
    }

    /**
     * isFailure is derived from this, so a subclass that overrides only isSuccess changes both.
     */
    open fun isSuccess(): Boolean {
        return result.isSuccess()
    }

    override fun toString(): String {
        val builder = StringBuffer()
        var first = true
        for ((headKey, headValue) in header) {
            builder.append(if (first) {first = false;""} else {"\n         "}).append(headKey).append("=[").append(headValue).append(']')
        }

        return "\n" +
                "\n" +
                "  [Response] : \n" +
                "url = ${request.url}\n" +
                "result = $result\n" +
                "sessionGuid = $sessionGuid\n" +
                "sessionIndex = $sessionIndex\n" +
                "httpStatusCode = $httpStatusCode\n" +
                "header = $builder\n" +
                "human readable content = " +
                "\n${logContent}\n"
    }
}
