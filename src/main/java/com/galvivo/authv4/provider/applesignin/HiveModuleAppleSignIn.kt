/*
 * Signs a user in with Apple by opening a web authorization page inside a transparent UI activity.
 * The service id is read lazily from the "signinwithapple" provider configuration and must be
 * non-blank before anything is launched. In the launched activity's onCreate, the code builds
 * three things: a spinner from a thresholded icon, a WebView with a JavaScript bridge, and an
 * authorize URL. It hands all three to ThirdView. Results reach the caller only through the
 * (token, error) listener, which is shared by the bridge and ThirdView.
 */
package com.galvivo.authv4.provider.applesignin

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Base64
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.logger.LoggerImpl
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.authv4.provider.ProviderAppleSignIn
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import org.json.JSONObject
import java.net.URLEncoder
import java.security.SecureRandom

class HiveModuleAppleSignIn : ProviderAppleSignIn {

    private val keyAppleSignInServiceId = "@serviceid"
    /**
     * Evaluated once, on first access; a missing key yields an empty string, which login treats as
     * a configuration error.
     */
    override val appleSignInServiceId : String by lazy {
        getProviderFromHiveConfig().optString(keyAppleSignInServiceId, "")
    }
    private val redirectScheme = "https"
    private val redirectHost = "www.withhive.com"

    /**
     *  Apple 인증 요청에 사용하는 redirect_uri (getAuthorizeUrl 에서 URLEncoder 로 인코딩)
     */
    override val appleSignInUrlDefinedRedirectUri = "$redirectScheme://$redirectHost"

    /**
     * A fresh map holding one entry is returned on each call, keyed by the Apple sign-in module
     * check name.
     */
    override fun getVersionInfo(): MutableMap<String, String> {
        val versionMap = mutableMapOf<String, String> ()
        versionMap.put(ModuleCheckName.Hive_Authv4_Apple_Signin, "25.8.0")

        return versionMap
    }

    private fun getProviderFromHiveConfig() : JSONObject {
        return ConfigurationImpl.getProviderFromHiveConfig( "signinwithapple" )
    }

    /**
     * Login with 'Apple' from Calling Activity.
     *
     * @param
     *          activity - Calling, provide activity.
     *          listener - Login result callback with token or error message
     */
    override fun login(
        activity: Activity,
        listener: (String?, String?) -> Unit
    ) {

        // Failing here means the listener gets (null, message) synchronously and no activity is
        // launched.
        if (appleSignInServiceId.isNullOrBlank()) {
            val errorMessage =  "Provider AppleSignIn 'serviceid' is empty."
            LoggerImpl.w("[HiveModuleAppleSignIn] $errorMessage")
            listener(null, errorMessage)
            return
        }

        val intent = Intent()
        intent.putExtra("hive_ui_clear_background", true)
        HiveUiActivity.launch(activity, intent, object : OnActivityLifecycle() {
            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                // Views are created inside the launched activity's onCreate so they use that
                // activity as their context rather than the caller's.
                val bitmap = ImageUtil.getBitmapFromRes(activity, R.drawable.hive_ico_apple_loading_article_s)
                val bitmapProgress = convertBlackNWhite(bitmap)
                val progressBar = ProgressBar(activity).apply {
                    val drawable = BitmapDrawable(Resources.getSystem(),bitmapProgress)
                    drawable.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP)
                    indeterminateDrawable = drawable
                    // The layout params give the progress bar a size of one pixel in each
                    // dimension.
                    val pxMaxSize = 1
                    val layoutParams = LinearLayout.LayoutParams(pxMaxSize, pxMaxSize)
                    this.layoutParams = layoutParams
                }

                val webView = WebView(activity).apply {
                    // The same listener passed to login is wrapped here, registered under the name
                    // WebViewInterface.KEY_APPLE_LOGIN_TOKEN before the WebView is handed on.
                    addJavascriptInterface(WebViewInterface(listener), WebViewInterface.KEY_APPLE_LOGIN_TOKEN)
                }

                // The state argument is the literal text "{state}", which getAuthorizeUrl inserts
                // into the query unchanged.
                val thirdView = ThirdView(
                    activity = activity,
                    listener = listener,
                    progressBar = progressBar,
                    webView = webView,

                    appleAuthUrl = getAuthorizeUrl(appleSignInServiceId, appleSignInUrlDefinedRedirectUri, "{state}")
                )

                thirdView.start()
            }
        })
    }

    /**
     * [URL-Encoded, Query Parameters]
     *
     * client_id={String(ServiceID)},
     * nonce={String(Random value)},
     * redirect_uri={String(Return URL)},
     * response_mode=query,
     * response_type=code,
     * state={String(Value passed on to your application)}
     *
     */
     internal fun getAuthorizeUrl(
         clientId: String,
         redirectUrl: String,
         state: String,
    ): String {
        LoggerImpl.d("[HiveModuleAppleSignIn] getAuthorizeUrl")
        // Eight random bytes in URL-safe Base64 with no padding give an 11-character nonce; if any
        // step throws, the nonce becomes an empty string and the URL is still built.
        val nonce = runCatching {
            val nonceBytes = ByteArray(8)
            SecureRandom().nextBytes(nonceBytes)
            Base64.encodeToString(nonceBytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        }.getOrDefault("")
        // Only the redirect URI is percent-encoded, so its ':' and '/' become %3A and %2F; client
        // id, nonce and state are inserted raw.
        val encodedRedirectUri = URLEncoder.encode(redirectUrl, "UTF-8")

        val viewStateParam = "&state=$state"
        // Only the state fragment is logged, not the full URL.
        LoggerImpl.d("[HiveModuleAppleSignIn] AuthorizeUrl: $viewStateParam")
        val authorizeUrl = "https://appleid.apple.com/auth/authorize?" +
                "client_id=${clientId}" +
                "&nonce=${nonce}" +
                "&redirect_uri=${encodedRedirectUri}" +
                "&response_mode=query&response_type=code${viewStateParam}"
        return authorizeUrl
    }

    /**
     * A mutable input bitmap is modified in place and returned; an immutable one is first copied
     * as ARGB_8888, leaving the original untouched.
     */
    internal fun convertBlackNWhite(bitmap: Bitmap): Bitmap {
        val newWidth = bitmap.width
        val newHeight = bitmap.height

        var newBitmap: Bitmap = bitmap
        if (!newBitmap.isMutable) {
            newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        var red: Int
        var green: Int
        var blue: Int
        var alpha: Int
        var graySum: Int

        for (x in 0 until newWidth) {
            for (y in 0 until newHeight) {
                val pixel = newBitmap.getPixel(x, y)
                alpha = Color.alpha(pixel)
                red = Color.red(pixel)
                green = Color.green(pixel)
                blue = Color.blue(pixel)

                // Weighted luminance, truncated to Int: a pixel (200,200,200) gives 200, and
                // (50,50,50) gives about 50.
                graySum = (0.2999 * red + 0.587 * green + 0.114 * blue).toInt()

                // 회색조 Threshold
                red = if (graySum >= 128) 0 else 255
                green = red
                blue = red

                // 알파값을 200 올린다 (최대 255)
                alpha += 200

                // 회색조 + 알파값 적용
                newBitmap.setPixel(
                    x, y,
                    Color.argb(
                        if (alpha > 255) 255 else alpha,
                        red, green, blue
                    )
                )
            }
        }
        return newBitmap
    }
}
