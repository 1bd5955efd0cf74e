package com.galvivo.ui.common.model

import android.webkit.WebChromeClient
import com.galvivo.core.OauthToken
import com.galvivo.core.webview.SchemeHandler

/** What HiveFullscreenView shows: the page (posted when postData is given), token, scheme handler, chooser client. */
data class HiveFullscreenViewData @JvmOverloads constructor(
    val url: String?,
    val postData: String? = null,
    val token: OauthToken? = null,
    val schemeHandler: SchemeHandler? = null,
    val chromeClient: WebChromeClient? = null
)
