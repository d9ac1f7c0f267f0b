// Stand-in for the MediateeAds SDK (another product, not served): its core, shared by its in-app
// adapter and its SDK Runtime binder. An ad is a WebView showing the request's HTML; a tap on it
// is a click.
package com.google.android.libraries.internal.mediateeads

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

/** The MediateeAds SDK: initialized once per process, then makes ad views. */
object MediateeAds {
  @Volatile private var appContext: Context? = null

  /** Initializes the SDK for the application of [context]. */
  fun initialize(context: Context) {
    appContext = context.applicationContext
  }

  fun isInitialized(): Boolean = appContext != null

  /**
   * Returns a view in [context] that shows [customAdHtml], or without it the SDK's own ad for the
   * app; [onClick] runs on each tap on it.
   */
  @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
  fun createAdView(context: Context, customAdHtml: String?, onClick: () -> Unit): View {
    val app = checkNotNull(appContext) { "MediateeAds is not initialized" }
    val html =
      customAdHtml
        ?: "<html><body><p>MediateeAds</p><p>${TextUtils.htmlEncode(app.packageName)}</p></body></html>"
    val webView = WebView(context)
    webView.settings.javaScriptEnabled = true
    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    webView.setOnTouchListener { _, event ->
      if (event.actionMasked == MotionEvent.ACTION_UP) {
        onClick()
      }
      // The WebView still gets the touch.
      false
    }
    return webView
  }
}
