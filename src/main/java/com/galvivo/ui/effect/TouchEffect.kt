/*
 * Gives any view a press dim and a click handler, replacing its touch and click listeners.
 */
package com.galvivo.ui.effect

import android.view.MotionEvent
import android.view.View

/** Dims the view while pressed and runs [onClick] on a click. */
fun View.setTouchEffect(onClick: (View) -> Unit) {
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        // Returning false lets the view handle the touch too, so the click still fires.
        false
    }
    setOnClickListener(onClick)
}
