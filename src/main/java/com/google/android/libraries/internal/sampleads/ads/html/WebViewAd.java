/*
 * Wraps a WebView that shows HTML ads and exposes Java objects to page script. The constructor
 * sets up the view, registers three JavaScript bridges and records touches. loadContent later
 * installs a client and starts the load, and notifySizeChange pushes size updates into the page's
 * mraid object. Click reports from script are forwarded, with the last recorded touch, to a
 * ClickInterceptor on a background executor.
 */
package com.google.android.libraries.internal.sampleads.ads.html;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.libraries.internal.sampleads.ads.Ad;
import com.google.android.libraries.internal.sampleads.ads.interceptors.ClickInterceptor;
import com.google.common.flogger.GoogleLogger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class WebViewAd implements Ad {

  private static final boolean DEBUG = true;

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  private final WebView webView;
  /**
   * Static, so every WebViewAd shares one background thread, and interceptor calls from all ads
   * run one at a time.
   */
  private static final Executor executor = Executors.newSingleThreadExecutor();

  /**
   * Volatile because the touch listener writes it on the UI thread while the executor thread reads
   * it.
   */
  private volatile MotionEvent lastMotionEvent;


  public WebViewAd(Context windowContext, ClickInterceptor clickInterceptor) {
    webView = new WebView(windowContext);
    initialiseSettings();
    // The second argument is the global name that page script uses to reach each bridge object.
    webView.addJavascriptInterface(new AdJsBridgeInterfaces(clickInterceptor), "Ad");
    webView.addJavascriptInterface(new MraidEnvJsBridgeInterfaces(), "MRAID_ENV");
    webView.addJavascriptInterface(new MraidJsBridgeInterfaces(windowContext, executor),
        "mraidJsBridge");
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        logger.atInfo().log("HtmlAd ConsoleMessage: %s", consoleMessage.message());
        // Returning true marks the message as handled once it is logged.
        return true;
      }
    });
    // Keeps a copy of the last ACTION_DOWN, which the framework recycles after dispatch, so a later
    // click report can carry it. Returning false leaves the touch to the WebView itself.
    webView.setOnTouchListener((view, motionEvent) -> {
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        lastMotionEvent = MotionEvent.obtain(motionEvent);
      }
      return false;
    });
  }

  public final class AdJsBridgeInterfaces {

    private final ClickInterceptor clickInterceptor;

    public AdJsBridgeInterfaces(ClickInterceptor clickInterceptor) {
      this.clickInterceptor = clickInterceptor;
    }

    /**
     * Page script calls this on a WebView background thread. The interceptor then runs on the ads'
     * shared single-thread executor with the last ACTION_DOWN, which is null if none has been seen.
     */
    @JavascriptInterface
    public void notifyEvent(String eventType) {
      executor.execute(() -> clickInterceptor.handle(WebViewAd.this, lastMotionEvent));

    }
  }

  public void loadContent(String html, Runnable loadFinishCallback) {
    // The client is set before loadUrl so it is in place for this load; it takes the HTML and the
    // finish callback.
    webView.setWebViewClient(
        new AdWebViewClient(html, loadFinishCallback)
    );
    webView.loadUrl(AdWebViewClient.AD_URL);
  }


  private void initialiseSettings() {
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);

    WebSettings webSettings = webView.getSettings();
    // JavaScript must be on for the bridges and for evaluateJavascript, while file and content
    // access stay off.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setAllowFileAccess(false);
    webSettings.setAllowContentAccess(false);

    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
  }

  @Override
  public void notifySizeChange(int width, int height) {
    // Builds the call text from the numbers, so 320 and 50 give mraid.sizeChange(320,50); the null
    // callback discards any result.
    webView.evaluateJavascript("mraid.sizeChange(" + width + "," + height + ");", null);
  }

  @Override
  public WebView getView() {
    return webView;
  }
}
