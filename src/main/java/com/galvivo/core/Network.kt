/*
 * Sends one Request synchronously, so call it off the main thread. Every outcome becomes a
 * Response, and no exception leaves this method. A non-2xx status becomes a Failed result, and a
 * timeout, connection failure or unknown host maps to its own result code.
 */
package com.galvivo.core

import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException

/** Sends a Request over HttpURLConnection on the caller's thread. */
object Network {
    fun send(request: Request): Response {
        if (request.printNetworkLog) Logger.coreLog("Network [${request.hashCode()}] network request. $request")
        var connection: HttpURLConnection? = null
        val response = try {
            connection = URL(request.url).openConnection() as HttpURLConnection
            connection.requestMethod = request.method.value
            // The timeouts are stored in seconds, so a setting of 15 becomes 15000 ms.
            connection.connectTimeout = request.connectTimeoutSeconds * 1000
            connection.readTimeout = request.readTimeoutSeconds * 1000
            request.header.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            if (request.contentType != Request.ContentType.NONE) connection.setRequestProperty("Content-Type", request.contentType.value)
            // A body is written only for non-GET methods with content. Setting doOutput on a GET
            // would turn it into a POST.
            if (request.body.isNotEmpty() && request.method != Request.MethodType.GET) {
                connection.doOutput = true
                connection.outputStream.use { it.write(request.body) }
            }
            val status = connection.responseCode
            // HttpURLConnection keeps the body of a 4xx or 5xx reply in errorStream. A missing
            // stream leaves content null.
            val content = (if (status >= 400) connection.errorStream else connection.inputStream)?.use { it.readBytes() }
            // The status line appears in headerFields under a null key and is dropped. A header
            // with several values is joined with commas.
            val header = connection.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
            // For example a 404 keeps its body but carries Failed with "HTTP 404".
            val result = if (status in 200..299) Result() else Result(Result.Code.Failed, "HTTP $status")
            Response(status, header.toMutableMap(), content, request, result)
        } catch (e: SocketTimeoutException) {
            Response(request = request, result = Result(Result.Code.Timeout, e.message))
        } catch (e: ConnectException) {
            Response(request = request, result = Result(Result.Code.NotConnected, e.message))
        } catch (e: UnknownHostException) {
            Response(request = request, result = Result(Result.Code.NotConnected, e.message))
        } catch (e: Exception) {
            Response(request = request, result = Result(Result.Code.Failed, e.toString()))
        } finally {
            // The connection is always released, whatever the result.
            connection?.disconnect()
        }
        response.logContent = null
        return response
    }
}
