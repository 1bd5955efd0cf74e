package com.galvivo.core

/** OAuth access token sent with server calls and web pages. */
data class OauthToken(val accessToken: String)
