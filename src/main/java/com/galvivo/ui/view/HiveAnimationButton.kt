/*
 * Image view acting as a button. The touch handler swaps between two image resources as the finger
 * goes down and as it lifts or cancels. It then leaves the normal click handling to fire the
 * listener.
 */
package com.galvivo.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

/** Image button that shows its "on" image while pressed, its "off" image when released, then reports the click. */
class HiveAnimationButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    interface OnClickedListener {
        fun onClick()
    }

    private var onAnimationResourcesId = 0
    private var offAnimationResourcesId = 0
    private var listener: OnClickedListener? = null

    init {
        isClickable = true
        // A later setOnClickListener call would replace this and cut off the OnClickedListener.
        setOnClickListener { listener?.onClick() }
    }

    fun setOnAnimationResourcesId(id: Int) {
        onAnimationResourcesId = id
    }

    fun setOffAnimationResourcesId(id: Int) {
        offAnimationResourcesId = id
    }

    fun setOnClickedListener(listener: OnClickedListener?) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // An id of 0, the default, leaves the image unchanged.
            MotionEvent.ACTION_DOWN -> if (onAnimationResourcesId != 0) setImageResource(onAnimationResourcesId)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (offAnimationResourcesId != 0) setImageResource(offAnimationResourcesId)
        }
        // The image swap happens before super handles UP, so the released image is set by the time
        // the click is dispatched.
        return super.onTouchEvent(event)
    }
}
