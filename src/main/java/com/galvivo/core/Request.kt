/*
 * Describes one outgoing HTTP call as a mutable data class holding URL, method, headers, content
 * type, raw body bytes and timeouts, with timeouts defaulting from Configuration. addUrlParam
 * appends query parameters to url in place, and copyMirrorInstance clones the request onto another
 * URL. toString builds a multi-line log dump whose body text comes from logBody.
 */
package com.galvivo.core

import java.net.URLEncoder
import kotlin.text.Charsets

import org.json.JSONObject

data class Request(
    var url: String = "",
    var method: MethodType = MethodType.POST,
    var header: MutableMap<String, String> = mutableMapOf(),
    var contentType: ContentType = ContentType.TEXT_HTML,
    var body: ByteArray = ByteArray(0),
    var readTimeoutSeconds: Int = Configuration.readTimeoutSeconds,
    var connectTimeoutSeconds: Int = Configuration.connectTimeoutSeconds
) {
    enum class MethodType(val value: String) {
        POST("POST"),
        GET("GET"),
        DELETE("DELETE"),
        PUT("PUT")
    }

    enum class ContentType(val value: String) {
        TEXT_HTML("text/html"),
        TEXT_PLAIN("text/plain"),
        URL_ENCODING("application/x-www-form-urlencoded"),
        JSON("application/json"),
        GZIP("gzip"),
        OCTET_STREAM("application/octet-stream"),
        ALL("*/*"),
        NONE("none")
    }

    // Falls back to a pretty-printed (or raw) body when no log text was set
    var logBody: String? = null
        get() {
            // Blank or unset text is derived on each read: the body is decoded as UTF-8 and
            // pretty-printed with four-space indents if it parses as a JSON object, and anything
            // else, including a JSON array, is returned as the raw string.
            return if (field.isNullOrBlank()) {
                try {
                    JSONObject(String(body)).toString(4)
                } catch (e: Exception) {
                    String(body)
                }
            } else {
                field
            }
        }

    // 是否需要发送请求为值到观察者
    var sendObserver = false

    // 是否打印网络日志
    var printNetworkLog: Boolean = true
        get() = Logger.debugNetworkLog || field

    private var isUrlParamFirst = true

    constructor(url: String, method: MethodType) :
            this(url, method, body = ByteArray(0))

    constructor(url: String, body: ByteArray) :
            this(url, MethodType.POST, body = body)

    /**
     * Key and value are URL-encoded, so a space becomes '+'; for example, calls with ("a b", "1")
     * then ("c", "2") append "?a+b=1&c=2".
     */
    fun addUrlParam(key: String, value: String) {
        val wrapKey = URLEncoder.encode(key, Charsets.UTF_8.name())
        val wrapValue = URLEncoder.encode(value, Charsets.UTF_8.name())
        if (isUrlParamFirst) {
            isUrlParamFirst = false
            url += "?$wrapKey=$wrapValue"
        } else {
            url += "&$wrapKey=$wrapValue"
        }
    }

    /**
     * Data-class copy only takes primary-constructor properties, so the rest are set by hand,
     * while the header map and body array stay shared with the original. logBody and
     * printNetworkLog are copied through their getters, so the copy keeps the derived body text,
     * and keeps true if Logger.debugNetworkLog was on at copy time.
     */
    fun copyMirrorInstance(mirrorUrl: String = url): Request {
        return copy(url = mirrorUrl).also {
            it.logBody = logBody
            it.sendObserver = sendObserver
            it.printNetworkLog = printNetworkLog
            it.isUrlParamFirst = isUrlParamFirst
        }
    }

    override fun toString(): String {
        val builder = StringBuffer()
        var first = true
        for ((headKey, headValue) in header) {
            // Entries after the first start on a new line indented nine spaces, which lines them
            // up under the text after "header = ".
            builder.append("${if (first) {first = false;""} else {"\n         "}}${headKey}=[${headValue}]")
        }

        return "\n" +
                "\n" +
                "  [Request] : \n" +
                "url = $url\n" +
                "method = $method\n" +
                "readTimeoutSeconds = $readTimeoutSeconds\n" +
                "connectTimeoutSeconds = $connectTimeoutSeconds\n" +
                "header = $builder\n" +
                "contentType = ${contentType.value}\n" +
                "human readable body = " +
                "\n${logBody}\n"
    }
}
