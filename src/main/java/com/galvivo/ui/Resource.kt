/*
 * Name-based resource lookups through getIdentifier in the app's own package; a name that is not
 * found gives 0.
 */
package com.galvivo.ui

import android.content.Context

/** Looks resources up by name in the app's package. */
object Resource {
    @JvmStatic
    fun getLayoutId(context: Context, name: String): Int = context.resources.getIdentifier(name, "layout", context.packageName)

    @JvmStatic
    fun getViewId(context: Context, name: String): Int = context.resources.getIdentifier(name, "id", context.packageName)
}
