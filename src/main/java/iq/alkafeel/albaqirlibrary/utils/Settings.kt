/*
 * Shared font settings and the WebViews they apply to.
 */
package iq.alkafeel.albaqirlibrary.utils

import android.webkit.WebView

object Settings {

    var fontSize = 20f
    var fontHeight = 1.4f;

    val webViewArr: ArrayList<WebView> = ArrayList();
}
