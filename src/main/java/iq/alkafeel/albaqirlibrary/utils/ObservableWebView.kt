/*
 * Extends WebView so other code can follow its scrolling. onScrollChanged runs the platform
 * handling first, then passes the new and old offsets to the single callback stored by
 * setOnScrollChangedCallback, and a later call replaces that callback.
 */
package iq.alkafeel.albaqirlibrary.utils

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that hands each scroll change to the callback set with setOnScrollChangedCallback.
 */
class ObservableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    private var onScrollChangedCallback: ((l: Int, t: Int, oldl: Int, oldt: Int) -> Unit)? = null

    fun setOnScrollChangedCallback(callback: (l: Int, t: Int, oldl: Int, oldt: Int) -> Unit) {
        onScrollChangedCallback = callback
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedCallback?.invoke(l, t, oldl, oldt)
    }
}
