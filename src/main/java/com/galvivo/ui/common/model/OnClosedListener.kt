package com.galvivo.ui.common.model

/**
 * Single-method callback for a closed screen, usable as a lambda.
 */
fun interface OnClosedListener {
    fun onClosed()
}
