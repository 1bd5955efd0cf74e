/*
 * Decodes a drawable resource into a Bitmap with BitmapFactory, using the given context's
 * resources.
 */
package com.galvivo.authv4.provider.applesignin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal object ImageUtil {
    fun getBitmapFromRes(context: Context, resId: Int): Bitmap = BitmapFactory.decodeResource(context.resources, resId)
}
