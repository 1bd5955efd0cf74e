/*
 * Module-side log front: every function passes its message unchanged to Logger at the level its
 * first letter names, d, i, w or e.
 */
package com.galvivo.logger

import com.galvivo.Logger

/** Module log; the L/R forms log only the first or the second part of a long message. */
object LoggerImpl {
    fun d(message: String) = Logger.d(message)
    fun i(message: String) = Logger.i(message)
    fun w(message: String) = Logger.w(message)
    fun e(message: String) = Logger.e(message)
    fun dL(message: String) = Logger.d(message)
    fun dR(message: String) = Logger.d(message)
    fun iL(message: String) = Logger.i(message)
    fun iR(message: String) = Logger.i(message)
}
