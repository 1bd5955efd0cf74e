/*
 * Checks two small core types without Android. Request appends encoded query pairs to its URL, and
 * Result chooses its message and success flag.
 */
package com.galvivo.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RequestResultTest {
    @Test
    fun addUrlParamEncodesAndJoinsPairs() {
        val request = Request("http://localhost/path", Request.MethodType.GET)
        request.addUrlParam("a b", "x")
        request.addUrlParam("c", "1&2")
        // A space becomes +, and an & inside a value becomes %26. The first pair starts with ? and
        // later pairs with &.
        assertEquals("http://localhost/path?a+b=x&c=1%262", request.url)
        // the copy keeps the "&" choice for its next pair
        val copy = request.copyMirrorInstance()
        copy.addUrlParam("d", "3")
        assertTrue(copy.url.endsWith("&d=3"))
    }

    @Test
    fun resultMessageFallsBackToCodeName() {
        // A blank or null message falls back to the code's name, here Timeout; a real message is
        // kept.
        assertEquals("Timeout", Result(Result.Code.Timeout, " ").message)
        assertEquals("Timeout", Result(Result.Code.Timeout, null).message)
        assertEquals("late", Result(Result.Code.Timeout, "late").message)
        assertFalse(Result(Result.Code.Timeout).isSuccess())
        // A Result built with no arguments is a success; one built with Timeout is not.
        assertTrue(Result().isSuccess())
    }
}
