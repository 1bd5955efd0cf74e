package com.galvivo.core

import android.content.Context
import android.content.Intent

/** Starts [intent]; false (logged) when no activity can take it. */
fun Context.startActivityCatching(intent: Intent): Boolean = runCatching { startActivity(intent) }
    .onFailure { Logger.d("startActivityCatching: $it") }.isSuccess
